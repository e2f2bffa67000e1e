/*
 * Builds random strings of a requested length, either from digits and ASCII letters or from digits
 * alone, and prints each string to standard output. A length of zero or less gives an empty
 * string.
 */
package com.selrobex.sdk.message.utils;

import java.util.Random;

public class RandomCharData
{
    /**
     * 生成随机字串
     * @param number 随机字段的长度
     */
    public static String createRandomCharData(int number){
        StringBuilder buffer = new StringBuilder();
        Random random=new Random();
        Random r=new Random();
        for(int i = 0;i < number;i++){
            // One random draw picks the class (digit, upper case or lower case) and a second picks
            // the character within it, so each class appears about a third of the time no matter
            // how many characters it has.
            switch(random.nextInt(3)){
                case 0:
                    buffer.append(r.nextInt(10));
                    break;
                case 1:
                    buffer.append((char)(r.nextInt(26)+'A'));
                    break;
                case 2:
                    buffer.append((char)(r.nextInt(26)+'a'));
                    break;
            }
        }
        String data = buffer.toString();
        System.out.println(data);
        return data;
    }
    /**
     * Builds and prints a string of random digits and returns nothing.
     */
    public static void createData(int number){
        StringBuilder buffer = new StringBuilder();
        Random random=new Random();
        for(int i = 0;i < number;i++){
            buffer.append(random.nextInt(10));
        }
        String data = buffer.toString();
        System.out.println(number + " random data: "+ data);
    }
}
