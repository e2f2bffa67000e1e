package com.selrobex.sdk.message.utils;

/**
 * 从byte数组读出short、int、long、char、float.
 */
public final class ByteArrayTool {
  
  private static short byteToShort_unsigned(byte b) {
    // The mask keeps the value in 0..255. Without it a byte such as 0xFF sign-extends to -1 and
    // corrupts every sum below.
    return (short) (0x000000FF & (int)b);
  }

  /**
   * little-endian.
   * @param data data
   * @param offset offset
   * @return int
   */
  public static int byteArrayToShort_unsigned(byte[] data, int offset) {
    // Null data, or fewer than two bytes from offset, returns 0, which callers cannot tell from a
    // real zero. The other guarded readers follow the same rule.
    if (data == null || offset + 2 > data.length) {
      return 0;
    }

    // The result is 0..65535, e.g. {0x34, 0x12} gives 0x1234 = 4660.
    return   byteToShort_unsigned(data[offset])
           + (byteToShort_unsigned(data[offset+1]) << 8);
  }

  /**
   * little-endian.
   * @param data data
   * @return int
   */
  public static int byteArrayToShort_unsigned(byte[] data) {
    return byteArrayToShort_unsigned(data, 0);
  }

  /**
   * big-endian.
   * @param data data
   * @param offset offset
   * @return int
   */
  public static int byteArrayToShort_unsigned_C(byte[] data, int offset) {
    if (data == null || offset + 2 > data.length) {
      return 0;
    }

    return  (byteToShort_unsigned(data[offset]) << 8)
           + byteToShort_unsigned(data[offset+1]);
  }

  /**
   * big-endian.
   * @param data data
   * @return int
   */
  public static int byteArrayToShort_unsigned_C(byte[] data) {
    return byteArrayToShort_unsigned_C(data, 0);
  }

/**
   * little-endian.
   * @param data data
   * @param offset offset
   * @return short
   */
  public static short byteArrayToShort(byte[] data, int offset) {
    if (data == null || offset + 2 > data.length) {
      return 0;
    }
    
    // The cast makes the value signed: {0xFF, 0xFF} is 65535 before it and -1 after.
    return (short) (byteToShort_unsigned(data[offset])
              + (byteToShort_unsigned(data[offset+1]) << 8));
  }

  /**
   * little-endian.
   * @param data data
   * @return short
   */
  public static short byteArrayToShort(byte[] data) {
    return byteArrayToShort(data, 0);
  } 
  
/**
   * big-endian.
   * @param data data
   * @param offset offset
   * @return short
   */
  public static short byteArrayToShort_C(byte[] data, int offset) {
    if (data == null || offset + 2 > data.length) {
      return 0;
    }
    
    // For example {0x80, 0x01} gives 0x8001, which is -32767.
    return (short) ((short) (byteToShort_unsigned(data[offset]) << 8)
              +  byteToShort_unsigned(data[offset+1]));
  }
  /**
   * big-endian.
   * @param data data
   * @return short
   */
  public static short byteArrayToShort_C(byte[] data) {
    return byteArrayToShort_C(data, 0);
  }  
  
  /**
   * little-endian.
   * @param    data       byte[]
   * @param    offset     byte数组开始位置
   * @return   int
   */
  public static int byteArrayToInt(byte[] data, int offset) {
    if (data == null || offset + 4 > data.length) {
      return 0;
    }
    
    // The byte shifted by 24 lands in the sign bit, so {0, 0, 0, 0x80} gives Integer.MIN_VALUE.
    return   byteToShort_unsigned(data[offset])
           + (byteToShort_unsigned(data[offset+1]) << 8)
           + (byteToShort_unsigned(data[offset+2]) << 16)
           + (byteToShort_unsigned(data[offset+3]) << 24);
  }

  /**
   * little-endian.
   * @param data data
   * @return int
   */
  public static int byteArrayToInt(byte[] data) {
    return byteArrayToInt(data, 0);
  } 
  

  /**
   * big-endian.
   * @param data data
   * @param offset offset
   * @return int
   */
  public static int byteArrayToInt_C(byte[] data, int offset) {
    if (data == null || offset + 4 > data.length) {
      return 0;
    }
    
    return  (byteToShort_unsigned(data[offset]) << 24)
           +(byteToShort_unsigned(data[offset+1]) << 16)
           +(byteToShort_unsigned(data[offset+2]) << 8)
           + byteToShort_unsigned(data[offset+3]);
  }

  /**
   * big-endian.
   * @param data data
   * @return int
   */
  public static int byteArrayToInt_C(byte[] data) {
    return byteArrayToInt_C(data, 0);
  } 
  
  /**
   * little-endian.
   * @param data data
   * @param offset offset
   * @return long
   */
  public static long byteArrayToInt_unsigned(byte[] data, int offset) {
    if (data == null || offset + 4 > data.length) {
      return 0;
    }
    
    // The long cast on the byte shifted by 24 keeps the result unsigned. As an int shift, 0x80 <<
    // 24 goes negative and sign-extends. {0xFF, 0xFF, 0xFF, 0xFF} gives 4294967295.
    return  (long)byteToShort_unsigned(data[offset])
           + (byteToShort_unsigned(data[offset+1]) << 8)
           + (byteToShort_unsigned(data[offset+2]) << 16)
           + ((long)byteToShort_unsigned(data[offset+3]) << 24);
  }

  /**
   * little-endian.
   * @param data data
   * @return long
   */
  public static long byteArrayToInt_unsigned(byte[] data) {
    return byteArrayToInt_unsigned(data, 0);
  }  

  /**
   * big-endian.
   * @param data data
   * @param offset offset
   * @return long
   */
  public static long byteArrayToInt_unsigned_C(byte[] data, int offset) {
    if (data == null || offset + 4 > data.length) {
      return 0;
    }
    
    // The first byte is cast to long for the same reason as in the little-endian version.
    return   ((long)byteToShort_unsigned(data[offset]) << 24)
           +(byteToShort_unsigned(data[offset+1]) << 16)
           +(byteToShort_unsigned(data[offset+2]) << 8)
           + byteToShort_unsigned(data[offset+3]);
  }

  /**
   * big-endian.
   * @param data data
   * @return long
   */
  public static long byteArrayToInt_unsigned_C(byte[] data) {
    return byteArrayToInt_unsigned_C(data, 0);
  } 
  /**
   * char.
   * @param data data
   * @param offset offset
   * @return char
   */
  public static char byteArrayToChar(byte[] data, int offset) {
    if (data == null || offset + 2 > data.length) {
      return 0;
    }
    // This is big-endian, unlike byteArrayToShort, which reads the low byte first.
    return (char) (( byteToShort_unsigned(data[offset]) << 8)
        + byteToShort_unsigned(data[offset+1]));
  }

  /**
   * char.
   * @param data data
   * @param offset offset
   * @return char
   */
  public static char byteArrayToCharForMacs(byte[] data, int offset) {
    // This is little-endian with no null or length guard, so two bytes must exist from offset or
    // it throws. The & 0xff00 drops the sign extension of the shifted high byte.
    return (char)((data[offset] & 0xff) |(data[offset+1] << 8 & 0xff00));
  }
 
/**
   * char.
   * @param data data
   * @return char
   */
  public static char byteArrayToChar(byte[] data) {
    return byteArrayToChar(data, 0);
  } 
  
  
/**
   * long.
   * @param data data
   * @param offset offset
   * @return long
   */
  public static long byteArrayToLong(byte[] data, int offset) {
    if (data == null || offset + 8 > data.length) {
      return 0;
    }
    
    // Bytes 3 to 7 need the long cast before shifting, because an int shift count wraps mod 32, so
    // x << 32 would equal x. The result is signed.
    return  (long)byteToShort_unsigned(data[offset])
            +(byteToShort_unsigned(data[offset+1]) << 8)
            +(byteToShort_unsigned(data[offset+2]) << 16)
            +((long)byteToShort_unsigned(data[offset+3]) << 24)
            +((long)byteToShort_unsigned(data[offset+4]) << 32)
            +((long)byteToShort_unsigned(data[offset+5]) << 40)
            +((long)byteToShort_unsigned(data[offset+6]) << 48)
            +((long)byteToShort_unsigned(data[offset+7]) << 56);
    
  }

  /**
   * little-endian, 读取4到8字节, 高位字节只在数组范围内时才读取.
   * @param data data
   * @param offset offset
   * @return long
   */
  public static long byteIntArrayToLong(byte[] data, int offset) {
    if (data != null) {
      long res = 0;
      
      int length = data.length;
 
      // There is no guard here: at least four bytes must exist from offset or this throws
      // ArrayIndexOutOfBoundsException.
      res += (long)  byteToShort_unsigned(data[offset]);
      res += (long) (byteToShort_unsigned(data[offset+1]) << 8);
      res += (long) (byteToShort_unsigned(data[offset+2]) << 16);
      res += ((long) byteToShort_unsigned(data[offset+3]) << 24);
 
      
      // Each higher byte is read whenever it lies inside the array, so any bytes after a 4-byte
      // field are folded in. Bytes past the end count as 0. {1, 0, 0, 0, 2} gives 1 + (2 << 32) =
      // 8589934593.
      if ((offset+4) < length) {
        res += ((long)byteToShort_unsigned(data[offset+4]) << 32);
      }
      
      if ((offset+5) < length) {
        res += ((long)byteToShort_unsigned(data[offset+5]) << 40);
      }

      if ((offset+6) < length) {
        res += ((long)byteToShort_unsigned(data[offset+6]) << 48);
      }     
      
      if ((offset+7) < length) {
        res += ((long)byteToShort_unsigned(data[offset+7]) << 56);
      }      
      
      return res;
    } else {
      return 0;
    }
    
  } 
  /**
   * long.
   * @param data data
   * @return long
   */
  public static long byteArrayToLong(byte[] data) {
    return byteArrayToLong(data, 0);
  } 
  
  public static float byteArrayToFloat(byte[] data, int offset) {
      // The bit pattern is read little-endian. Null or short data gives bits 0, which is 0.0f.
      return Float.intBitsToFloat(byteArrayToInt(data, offset));
  } 
  
}
