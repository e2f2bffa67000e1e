/*
 * Static helpers for quote messages. They format minute counts as clock text, test code types and
 * flat prices, parse integers, take the min or max over a list range, and issue wrapping message
 * IDs. settingNeedCalc looks up complement rows through DbManager in batches and attaches each one
 * to the item with the same code. getType maps a CodeInfo's market, kind or code-type high byte to
 * the Gson Type used to deserialize its real-time data. Only MSG_ID_ROOT is shared state, and
 * makeMsgID is the only method that changes it.
 */
package com.selrobex.sdk.message.utils;

import com.google.gson.reflect.TypeToken;
import com.selrobex.sdk.message.client.RequestScheduler;
import com.selrobex.sdk.message.entity.BlockIndexRealTimeExt;
import com.selrobex.sdk.message.entity.CodeInfo;
import com.selrobex.sdk.message.entity.HKStockRealTimeExt;
import com.selrobex.sdk.message.entity.IndexRealTimeExt;
import com.selrobex.sdk.message.entity.RealTimeComplement;
import com.selrobex.sdk.message.entity.SpotRealTime;
import com.selrobex.sdk.message.entity.StockRealTimeExt;
import com.selrobex.sdk.message.entity.YRForexRealTimeData;
import com.selrobex.sdk.message.entity.YRHKStockRealTimeData;
import com.selrobex.sdk.message.entity.YRIndexRealTimeData;
import com.selrobex.sdk.message.entity.YROPTRealTimeData;
import com.selrobex.sdk.message.entity.YRQHRealTimeData;
import com.selrobex.sdk.message.entity.YRSpotRealTime;
import com.selrobex.sdk.message.entity.YRStockRealTimeData;
import com.selrobex.sdk.message.entity.YRStockRealTimeExt;
import com.selrobex.sdk.message.use.CommData;

import app.database.DbManager;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CommUtil {

	/**
	 * Last ID issued by makeMsgID; it starts at 1, so the first ID returned is 2.
	 */
	private static int MSG_ID_ROOT = 1;
	public static final int MSG_ID_BGN = 1;

	public static String timeToStr(int time){
		StringBuffer sbBuffer = new StringBuffer();
		// Reduces to minutes within a day; Java's % keeps the sign, so -30 stays -30, becomes 1410
		// and gives "23:30". Hours are not zero-padded: 90 gives "1:30".
		int tempTime = time % 1440;
		if (tempTime < 0){
			tempTime += 1440;
		}
		int h = tempTime/60;
		sbBuffer.append(h);
		sbBuffer.append(":");
		int m = tempTime % 60;
		if (m < 10){
			sbBuffer.append("0");
		}
		sbBuffer.append(m);
		return sbBuffer.toString();
	}
	
	public static String timeToStr(int shiftValue, int openTime, int closeTime){
		// Example: openTime 9, closeTime 30, shiftValue 0 gives 480 - 570 = -90, which the
		// one-argument overload wraps to "22:30".
		int time = 8 * 60 - (openTime * 60 + closeTime) + shiftValue;
		return timeToStr(time);
	}
	
   public static boolean isSuspension(float value0, float value1, float value2, float value3) {
	   // True only when all four values are exactly 0.0f.
	   boolean isSuspension = value0 == 0.0f;
	   isSuspension &= value1 == 0.0f;
	   isSuspension &= value2 == 0.0f;
	   isSuspension &= value3 == 0.0f;
	   return isSuspension;
   }
   
   public static boolean isKsh(CodeInfo code){
	   if(code!=null){
		   // True only for code types 4367 and 4358; a null code gives false.
		   if(code.getCodeType()==4367){
			   return true;
		   }
		   if(code.getCodeType()==4358){
			   return true;
		   }
	   }
	   return false;
   }
   
   public static int getQuoteSubSysNoByCodeType(short codeType){
	   // The argument is ignored, so every code type gets 109.
	   return 109;
   }
   
   public static int stringToInt(String value, int defValue) {
		if (null == value) {
			return defValue;
		}
		String temp = value.trim();
		if (temp.length() == 0) {
			return defValue;
		}

		temp = temp.toLowerCase(Locale.US);
		if (temp.length() == 0 || temp.equals("0x")) {
			return defValue;
		}
		int result = defValue;
		try {
			// A "0x" prefix switches to base 16, so "0x1F" gives 31 and " 42 " gives 42. Any parse
			// failure leaves defValue.
			if (temp.startsWith("0x")) {
				result = Integer.parseInt(temp.substring(2), 16);
			} else {
				result = Integer.parseInt(temp);
			}
		} catch (Exception e) {
		}
		return result;
	}
   
   public static int getBottomValueForInt(List<Integer> datas, int from,
			int to, int defValue) {
		int value = 0;
		if (null == datas || datas.size() <= 0) {
			return defValue;
		}
		// 修复数组越界
		if (from < 0) {
			from = 0;
		}
		if (to > datas.size() - 1) {
			to = datas.size() - 1;
		}
		if (from > to) {
			from = to;
		}
		// Seeds with the first element of the range so that only values inside it can win.
		value = datas.get(from).intValue();
		for (int i = from; i <= to; i++) {
			int subValue = datas.get(i).intValue();
			if (subValue < value) {
				value = subValue;
			}
		}
		return value;
	}
   
   public static int getTopValueForInt(List<Integer> datas, int from,
		   int to, int defValue) {
	   int value = 0;
	   if (null == datas || datas.size() <= 0) {
		   return defValue;
	   }
	   // 修复数组越界
	   if (from < 0) {
		   from = 0;
	   }
	   if (to > datas.size() - 1) {
		   to = datas.size() - 1;
	   }
	   if (from > to) {
		   from = to;
	   }
	   value = datas.get(from).intValue();
	   for (int i = from; i <= to; i++) {
		   int subValue = datas.get(i).intValue();
		   if (subValue > value) {
			   value = subValue;
		   }
	   }
	   return value;
   }

   
   /**
    * Only request types 258, 2306 and 3842 are excluded from disposal.
    */
   public static boolean isNeedDispose(int type){
	   // Login, heartbeat and server-sync requests return false; every other type returns true.
	   if(type==RequestScheduler.TYPE_LOGIN
			   ||type== RequestScheduler.TYPE_HEARTBEAT
			   ||type==RequestScheduler.TYPE_SRV_SYNC){
		   return false;
	   }
	   return true;
   }

	public synchronized static int makeMsgID() {
		// Synchronized so that concurrent callers never get the same ID. After 32767 the next ID
		// is 0, so IDs stay in 0..32767.
		int root = MSG_ID_ROOT;
		root ++;
		if(root > 32767){
			MSG_ID_ROOT = 0;
			root = 0;
		}else{
			MSG_ID_ROOT = root;
		}
		return root;
	}
	
	/**
	 * 补充计算字段
	 * @param codes
	 * @param items
	 */
	public static void settingNeedCalc(String[] codes, List<? extends CommData> items){
		List<RealTimeComplement> complements = null;		
		// largest number of codes queried at once
		int maxCount = 999;
		// Splits large queries into chunks of 999 codes. Example: 2500 codes give count 2 and mod
		// 502, so it queries [0,999), [999,1998) and then [1998,2500).
		if(codes.length > maxCount){
			complements = new ArrayList<RealTimeComplement>();
			List<RealTimeComplement> itemComplements = null;
			int count = codes.length / maxCount;
			int mod = codes.length % maxCount;
			int start = 0;
			for (int i = 0; i < count; i++) {
				String[] subCodes = new String[maxCount];
				System.arraycopy(codes, start, subCodes, 0,
						maxCount);
				start = (i + 1) * maxCount;
	   itemComplements = DbManager.getInstance().queryByCodes(subCodes);
				complements.addAll(itemComplements);
			}	
			//余
			if(mod > 0){
				String[] subCodes = new String[mod];
				System.arraycopy(codes, start, subCodes, 0, mod);
		   itemComplements = DbManager.getInstance().queryByCodes(subCodes);
				complements.addAll(itemComplements);
			}
		}else{
			complements = DbManager.getInstance().queryByCodes(codes);
		}
		
		if(complements != null && complements.size() > 0){
			// For each item, attaches the first complement with an equal code. Null entries are
			// skipped, and items with no match keep their current complement.
			for (CommData item : items) {
				for (RealTimeComplement realTimeComplement : complements) {
					if(item == null || realTimeComplement== null) continue;
					if(!realTimeComplement.getCode().equals(item.getCode())) continue;
					item.setRealTimeComplement(realTimeComplement);
					break;
				}
			}
		}
		
	}
	
	
	
	public static boolean isIndex(int codeType){
		// True only for code types 4352 and 4608.
		return codeType==4352 || codeType==4608;
	}
	
	/**
	 * 补充计算字段
	 * @param code
	 */
	public static RealTimeComplement settingNeedCalc(String code){
		return DbManager.getInstance().findByCode(code);
	}

	/**
	 * 根据codetype 返回对应类型
	 * 
	 * @param codeInfo
	 * @param isRealTimeExt
	 * @return
	 */
	public static Type getType(CodeInfo codeInfo, boolean isRealTimeExt) {
		// The markets 16384, 24576, 32768 and 28672, and any unlisted market, ignore
		// isRealTimeExt; an unlisted market falls back to YRStockRealTimeData.
		Type type = null;
		if (codeInfo.getMarket() == 4096) {
			int kind = codeInfo.getKind();
			// Kinds 15, 6 and the default case resolve the same way; only kinds 0 and 14 choose
			// IndexRealTimeExt in the ext case.
			switch (kind) {
				case 15:
					if (isRealTimeExt) {
						type = new TypeToken<StockRealTimeExt>() {
						}.getType();
					} else {
						type = new TypeToken<YRStockRealTimeData>() {
						}.getType();
					}
					break;
				case 6:
					if (isRealTimeExt) {
						type = new TypeToken<StockRealTimeExt>() {
						}.getType();
					} else {
						type = new TypeToken<YRStockRealTimeData>() {
						}.getType();
					}
					break;
				case 0:
				case 14:
					if (isRealTimeExt) {
						type = new TypeToken<IndexRealTimeExt>() {
						}.getType();
					} else {
						type = new TypeToken<YRStockRealTimeData>() {
						}.getType();
					}
					break;
				default:
					if (isRealTimeExt) {
						type = new TypeToken<StockRealTimeExt>() {
						}.getType();
					} else {
						type = new TypeToken<YRStockRealTimeData>() {
						}.getType();
					}
					break;
			}

		} else if (codeInfo.getMarket() == 12288) {
			if (codeInfo.getKind() != 0) {
				if (isRealTimeExt) {
					type = new TypeToken<StockRealTimeExt>() {}.getType();
				} else {
					type = new TypeToken<YRStockRealTimeExt>() {}.getType();
				}
			} else if (isRealTimeExt) {
				type = new TypeToken<IndexRealTimeExt>() {}.getType();
			} else {
				type = new TypeToken<YRIndexRealTimeData>() {}.getType();
			}

		} else if (codeInfo.getMarket() == 16384) {
			type = new TypeToken<YRQHRealTimeData>() {
			}.getType();

		} else if (codeInfo.getMarket() == 8192) {
			if (isRealTimeExt) {
				type = new TypeToken<HKStockRealTimeExt>() {
				}.getType();
			} else {
				type = new TypeToken<YRHKStockRealTimeData>() {
				}.getType();
			}

		} else if (codeInfo.getMarket() == 20480) {
			// the high byte of the code type selects the data type; others yield null
			int bourse = codeInfo.getCodeType() & 0xff00;
			if (bourse == 20736) {
				type = new TypeToken<YRIndexRealTimeData>() {
				}.getType();
			} else if (bourse == 21248 || bourse == 21504) {
				type = new TypeToken<YRQHRealTimeData>() {
				}.getType();
			}

		} else if (codeInfo.getMarket() == 24576) {
			// Masking keeps only the high byte, so code type 24837 becomes 24832 and selects
			// YRSpotRealTime.
			if ((codeInfo.getCodeType() & 0xff00) == 24832) {
				type = new TypeToken<YRSpotRealTime>() {
				}.getType();
			} else {
				type = new TypeToken<SpotRealTime>() {
				}.getType();
			}

		} else if (codeInfo.getMarket() == 32768) {
			type = new TypeToken<YRForexRealTimeData>() {
			}.getType();
		} else if (codeInfo.getMarket() == -24576) {
			if (isRealTimeExt) {
				type = new TypeToken<BlockIndexRealTimeExt>() {
				}.getType();
			} else {
				type = new TypeToken<YRIndexRealTimeData>() {
				}.getType();
			}
		} else if (codeInfo.getMarket() == 28672) {
			type = new TypeToken<YROPTRealTimeData>() {
			}.getType();
		} else {
			type = new TypeToken<YRStockRealTimeData>() {
			}.getType();
		}
		return type;
	}
	
	
   
   /**
    * Finds the first key whose String.valueOf matches field ignoring case, and returns the value
    * at the same index. It returns null when an argument is null, no key matches, or values is too
    * short for that index (the exception is printed).
    */
   public static Object getItemData(List keys, List values, String field) {
		int idx = -1;
		try {
			if (keys != null && values != null && field != null) {
				for (int i = 0; i < keys.size(); i++) {
					if (field.equalsIgnoreCase(String.valueOf(keys.get(i)))) {
						idx = i;
						break;
					}
				}
				if (idx != -1) {
					return values.get(idx);
				}

			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
