/*
 * Downloads a zipped code table, unpacks it into the app's private files directory, parses the
 * JSON file inside and replaces the database contents with the parsed rows. readJsonData supplies
 * the file text, and deleteSingleFile removes the extracted JSON once the two-argument
 * saveCodeChart has stored it. Both saveCodeChart overloads follow the same order: download,
 * unzip, read, turn each row into a RealTimeComplement by column name, then clear and refill the
 * database only when at least one row was built. The three-argument overload keeps the extracted
 * JSON on disk after a successful insert.
 */
package com.selrobex.sdk.message.utils;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.selrobex.sdk.message.Logger;
import com.selrobex.sdk.message.YRMarket;
import com.selrobex.sdk.message.client.YRMarketConfig;
import com.selrobex.sdk.message.entity.RealTimeComplement;
import com.selrobex.sdk.message.entity.RealTimeTemplate;
import com.selrobex.sdk.message.http.HttpDownloadBuilder;
import com.selrobex.sdk.message.json.JsonFormat;

import app.database.DbManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class FileUtils {

    // 从指定路径读取文件
    public static String readJsonData(String path) throws IOException {
        FileInputStream inputStream = null;
        InputStreamReader inputStreamReader = null;
        // Lines are appended without any separator, so line breaks are dropped, not replaced: a
        // file holding "a" and "b" on two lines reads back as "ab".
        StringBuffer sb = new StringBuffer();
        try {
            inputStream = new FileInputStream(path);
            // UTF-8 is named explicitly, so the result does not depend on the platform's default
            // charset.
            inputStreamReader = new InputStreamReader(inputStream, "UTF-8");
            BufferedReader bf = new BufferedReader(inputStreamReader);
            // 按行读取字符串
            String str;
            while ((str = bf.readLine()) != null) {
                sb.append(str);
            }
            bf.close();
        } catch (IOException e) {
            // The exception reaches the caller unchanged, and the finally block still closes the
            // stream.
            throw e;
        } finally {
            // Closes the stream when reading failed before bf.close().
            if (inputStream != null) {
                inputStream.close();
            }
        }
        return sb.toString();
    }

    /**
     * Returns true only when the path names an existing regular file and File.delete succeeds; a
     * directory or a missing path gives false without any delete being tried.
     */
    public static boolean deleteSingleFile(String filePath) {

        File file = new File(filePath);
        if (file.exists()) {
            if (file.isFile()) {
                if (file.delete()) {
                    return true;
                }
            }
        }
        return false;
    }


    // 下载并解压代码表，解析后写入数据库
    public static boolean saveCodeChart(Logger logger, int type) {
        logger.d("saveCodeChart start type = " + type);
        boolean isSuccess = false;
        // The zip, its extracted contents and the JSON file all live in this one directory, so
        // later steps build their paths from it.
        String absolutePath = YRMarket.getInstance().getCtx().getFilesDir().getAbsolutePath();
        boolean downloaded = HttpDownloadBuilder.request("https://api.quotes.example/static/codeinfo_v2.zip").
                downloader().
                setDirectory(absolutePath).
                setFileName("codeInfo.zip").
                download();
        // A failed download skips all later steps and the method returns false, leaving the
        // database as it was.
        if (downloaded) {
            try {
                String zipPath = absolutePath + "/" + "codeInfo.zip";
                // The archive is unpacked next to itself; it must put codeinfo_v2.json at the top
                // level of the directory, or the exists check below fails and the result stays
                // false.
                ZipUtils.UnZipFolder(zipPath, absolutePath);
                File codeInfoFile = new File(absolutePath + "/" + "codeinfo_v2.json");
                if (codeInfoFile.exists()) {
                    String data = readJsonData(codeInfoFile.getAbsolutePath());
                    // An empty file yields false without parsing.
                    if (!TextUtils.isEmpty(data)) {
                        JsonFormat jsonFormat = YRMarketConfig.instance.getJsonFormat();
                        if (jsonFormat != null) {
                            List<RealTimeComplement> list = new ArrayList<>();
                            // The template holds a fields list naming the columns and a data list
                            // whose rows are raw Lists; each value below is fetched by column name
                            // through res.getFields().
                            RealTimeTemplate<List> res = jsonFormat.fromJson(data, new TypeToken<RealTimeTemplate<List>>() {
                            }.getType());
                            if (res != null && Utils.isNotEmpty(res.getData())) {
                                List<List> codeList = res.getData();
                                for (List child : codeList) {
                                    // Empty rows are skipped, not turned into blank entries.
                                    if (Utils.isNotEmpty(child)) {
                                        RealTimeComplement complement = new RealTimeComplement();
                                        // Concatenating with "" turns any value into a String, so
                                        // a null value becomes the text "null".
                                        complement.setmCode(CommUtil.getItemData(res.getFields(), child, "mCode") + "");
                                        complement.setmCode2(CommUtil.getItemData(res.getFields(), child, "mCode2") + "");
                                        // Numeric columns are cast to Double; a value of another
                                        // type throws ClassCastException and a null throws
                                        // NullPointerException on unboxing. Both are caught below,
                                        // so one bad row aborts the whole import, and because
                                        // clearAll has not run yet the database is left unchanged.
                                        complement.setDownPrice(((Double) CommUtil.getItemData(res.getFields(), child, "downPrice")).floatValue());
                                        complement.setUpPrice(((Double) CommUtil.getItemData(res.getFields(), child, "upPrice")).floatValue());
                                        complement.setmCodeName(CommUtil.getItemData(res.getFields(), child, "mCodeName") + "");
                                        // The type is stored as text without a fraction: 4.0
                                        // becomes 4 and then "4".
                                        complement.setmCodeType(((Double) CommUtil.getItemData(res.getFields(), child, "mCodeType")).intValue() + "");
                                        complement.setPreClose(((Double) CommUtil.getItemData(res.getFields(), child, "preClose")).floatValue());
                                        // This value is passed as a Double object and not unboxed,
                                        // so a null here does not throw.
                                        complement.setMfLtag((Double) CommUtil.getItemData(res.getFields(), child, "mfLtag"));
                                        // longValue truncates toward zero: 12345.9 becomes 12345.
                                        complement.setMl5DayVol(((Double) CommUtil.getItemData(res.getFields(), child, "ml5DayVol")).longValue());
                                        complement.setBlockName(CommUtil.getItemData(res.getFields(), child, "blockName")+"");
                                        list.add(complement);
                                    }
                                }
                            }
                            // Existing rows are cleared only after at least one entry was built,
                            // so an empty or unparsable file never empties the table.
                            if (Utils.isNotEmpty(list)) {
                                DbManager.getInstance().clearAll();
                                isSuccess = DbManager.getInstance().insertAll(list);
                                if (isSuccess) {
                                    // The JSON file is removed only after a successful insert; on
                                    // failure it stays on disk.
                                    deleteSingleFile(codeInfoFile.getAbsolutePath());
                                }
                            }

                        }
                    }
                }
            } catch (Exception e) {
                // Any exception from unzipping, reading, parsing or the database is logged here
                // and the method returns false.
                e.printStackTrace();
                logger.d("saveCodeChart error " + e.getMessage());
            }
        }
        logger.d("saveCodeChart end type = " + type + " isSuccess = " + isSuccess);
        return isSuccess;
    }

    /**
     * Runs the same download, unzip, parse and clear-then-insert sequence as the two-argument
     * overload, but does not delete the extracted JSON afterward.
     */
    public static boolean saveCodeChart(Logger logger, int type, boolean isLocalType) {
        logger.d("saveCodeChart start type = " + type);
        boolean isSuccess = false;
        String absolutePath = YRMarket.getInstance().getCtx().getFilesDir().getAbsolutePath();
        boolean downloaded = HttpDownloadBuilder.request("https://api.quotes.example/static/codeinfo_v2.zip").
                downloader().
                setDirectory(absolutePath).
                setFileName("codeInfo.zip").
                download();
        if (downloaded) {
            try {
                String zipPath = absolutePath + "/" + "codeInfo.zip";
                ZipUtils.UnZipFolder(zipPath, absolutePath);
                File codeInfoFile = new File(absolutePath + "/" + "codeinfo_v2.json");
                if (codeInfoFile.exists()) {
                    String data = readJsonData(codeInfoFile.getAbsolutePath());
                    if (!TextUtils.isEmpty(data)) {
                        JsonFormat jsonFormat = YRMarketConfig.instance.getJsonFormat();
                        if (jsonFormat != null) {
                            List<RealTimeComplement> list = new ArrayList<>();
                            RealTimeTemplate<List> res = jsonFormat.fromJson(data, new TypeToken<RealTimeTemplate<List>>() {
                            }.getType());
                            if (res != null && Utils.isNotEmpty(res.getData())) {
                                List<List> codeList = res.getData();
                                for (List child : codeList) {
                                    if (Utils.isNotEmpty(child)) {
                                        RealTimeComplement complement = new RealTimeComplement();
                                        complement.setmCode(CommUtil.getItemData(res.getFields(), child, "mCode") + "");
                                        complement.setmCode2(CommUtil.getItemData(res.getFields(), child, "mCode2") + "");
                                        complement.setDownPrice(((Double) CommUtil.getItemData(res.getFields(), child, "downPrice")).floatValue());
                                        complement.setUpPrice(((Double) CommUtil.getItemData(res.getFields(), child, "upPrice")).floatValue());
                                        complement.setmCodeName(CommUtil.getItemData(res.getFields(), child, "mCodeName") + "");
                                        complement.setmCodeType(((Double) CommUtil.getItemData(res.getFields(), child, "mCodeType")).intValue() + "");
                                        complement.setPreClose(((Double) CommUtil.getItemData(res.getFields(), child, "preClose")).floatValue());
                                        complement.setMfLtag((Double) CommUtil.getItemData(res.getFields(), child, "mfLtag"));
                                        complement.setMl5DayVol(((Double) CommUtil.getItemData(res.getFields(), child, "ml5DayVol")).longValue());
                                        complement.setBlockName(CommUtil.getItemData(res.getFields(), child, "blockName") + "");
                                        list.add(complement);
                                    }
                                }
                            }
                            // As in the other overload, the table is cleared only when at least
                            // one row was parsed, and the result is whatever insertAll reports.
                            if (Utils.isNotEmpty(list)) {
                                DbManager.getInstance().clearAll();
                                isSuccess = DbManager.getInstance().insertAll(list);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                logger.d("saveCodeChart error " + e.getMessage());
            }
        }
        logger.d("saveCodeChart end type = " + type + " isSuccess" + isSuccess);
        return isSuccess;
    }
}
