/*
 * Holds the quote fields shared by the concrete quote classes (prices as ints, volumes as longs,
 * total amount as float) and builds the right subclass through createEntity. The factory picks a
 * class by market value, then by kind or by masked code type, and when supportTrans is true it
 * mostly picks an Ext variant. Each subclass parses data from offset and reports its byte size
 * through getLength.
 */
package com.selrobex.sdk.message.entity;

/**
 * 股票实时数据
 * 
 */
public abstract class AbstractRealTimeData{
	public final static int MAXLENGTH = 112;
	// 开盘，最高，最低，现价

	/** 开盘 */
	protected int open;
	/** 最高 */
	protected int maxPrice;
	/** 最低 */
	protected int minPrice;
	/** 最新 */
	protected int newPrice;
	/** 买入价 */
	protected int  buyPrice1;
	/** 卖出价 */
	protected int  sellPrice1;
	/** 买入值 */
	protected long buyCount1;
	/** 卖出值 */
	protected long sellCount1;
	/** 总手 */
	protected long total;
	/** 国债回购动态收益率(年末年收益率) */
	protected int nationDebtratio = 0;
	/** 现手 */
	protected int hand;
	/** 总金额 */
	protected float totalAmount;
	
	/**
	 * 创建市场行情实例
	 * @param info 行情信息
	 * @param data 数据
	 * @param offset 偏移位置
	 */
	public static AbstractRealTimeData createEntity(CodeInfo info,
			byte[] data,int offset) throws Exception {
		// Same dispatch with supportTrans false, so only the non-Ext classes are produced.
		return createEntity(info, data, offset,false);
	}
	
	/**
	 * 按市场和类别创建行情实例，supportTrans 为 true 时创建扩展行情对象
	 */
	public static AbstractRealTimeData createEntity(CodeInfo info,
			byte[] data,int offset,boolean supportTrans) throws Exception {
		// rd stays null when market is 20480 and the masked code type matches none of its three
		// cases, so callers can get null back.
		AbstractRealTimeData rd = null;
		if (info.getMarket() == 4096) {
			switch (info.getKind()) {
			case 0:
			case 14:
				if(supportTrans){
					rd = new IndexRealTimeExt(data,offset);
				}else{
					rd = new YRIndexRealTimeData(data,offset);
				}
				break;
			case 6:
				if(supportTrans){
					// Under kind 6, only code type 4614 uses the two-argument constructor; every
					// other code type passes true as the third argument, as kind 15 always does.
					if(info.getCodeType() == 4614){
						rd = new StockRealTimeExt(data,offset);
					}else{
						rd = new StockRealTimeExt(data,offset,true);
					}
				}else{
					rd = new YRStockRealTimeData(data, offset);
				}
				break;
			case 15:
				if(supportTrans){
					rd = new StockRealTimeExt(data,offset,true);
				}else{
					rd = new YRStockRealTimeData(data, offset);
				}
				break;
			default:
				if(supportTrans){
					rd = new StockRealTimeExt(data,offset);
				}else{
					rd = new YRStockRealTimeData(data, offset);
				}
			}
		} else if (info.getMarket() == 12288) {
			if (info.getKind() == 0){
				if(supportTrans){
					rd = new IndexRealTimeExt(data,offset);
				}else{
					rd = new YRIndexRealTimeData(data,offset);
				}
			}
			else{
				if(supportTrans){
					rd = new StockRealTimeExt(data,offset);
				}else{
					// For market 12288 the non-transfer path uses YRStockRealTimeExt, not
					// YRStockRealTimeData as market 4096 does.
					rd = new YRStockRealTimeExt(data,offset);
				}
			}
		} else if (info.getMarket() == 16384) {// 期货
			// supportTrans is ignored here, as it is for markets 20480, 24576, 32768 and 28672.
			rd = new YRQHRealTimeData(data,offset);
		} else if (info.getMarket() == 8192) {
			if(supportTrans){
				rd = new HKStockRealTimeExt(data,offset);
			}else{
				rd = new YRHKStockRealTimeData(data, offset);
			}
		}else if (info.getMarket() == 20480) {
			// Only the high byte of the code type is compared: e.g. 0x5101 & 0xFF00 = 0x5100 =
			// 20736, which selects the index class.
			if((info.getCodeType()&0xFF00)== 20736){
				rd = new YRIndexRealTimeData(data,offset);
			}else if((info.getCodeType()&0xFF00)== 21248){
				rd = new YRQHRealTimeData(data,offset);
			}else if((info.getCodeType()&0xFF00)== 21504){
				rd = new YRQHRealTimeData(data,offset);
			}
		}else if (info.getMarket() == 24576) {
			// 24832 is 0x6100; any other code type in this market falls to SpotRealTime.
			if((info.getCodeType()&0xFF00)== 24832){
				rd = new YRSpotRealTime(data,offset);
			}else {
				rd = new SpotRealTime(data,offset);
			}
			
        }else if (info.getMarket() == 32768) {
        	rd = new YRForexRealTimeData(data,offset);
        }else if(info.getMarket() == -24576){
        	if(supportTrans){
        		rd = new BlockIndexRealTimeExt(data,offset);
        	}else{
        		rd = new YRIndexRealTimeData(data,offset);
        	}
        }
		else if (info.getMarket() == 28672){
			rd = new YROPTRealTimeData(data,offset);
		}
		else {
			// Any market not matched above falls back to the plain stock class.
			rd = new YRStockRealTimeData(data,offset);
		}
		return rd;
	}

	/**
	 * @return 获取买入价 buyPrice1。
	 */
	public int getBuyPrice1() {
		return buyPrice1;
	}

	/**
	 * @return 获取卖出价 sellPrice1。
	 */
	public int getSellPrice1() {
		return sellPrice1;
	}

	/**
	 * @return 获取买入值 buyCount1。
	 */
	public long getBuyCount1() {
		return buyCount1;
	}

	/**
	 * @return 获取卖出值 sellCount1。
	 */
	public long getSellCount1() {
		return sellCount1;
	}

	/**
	 * @return 获取现手 hand。
	 */
	public int getHand() {
		return hand;
	}

	/**
	 * @param hand
	 *            要设置的 hand。
	 */
	public void setHand(int hand) {
		this.hand = hand;
	}

	/**
	 * @return 获取开盘 open。
	 */
	public int getOpen() {
		return open;
	}

	/**
	 * @return 获取最高 maxPrice。
	 */
	public int getMaxPrice() {
		return maxPrice;
	}

	/**
	 * @return 获取最低 minPrice。
	 */
	public int getMinPrice() {
		return minPrice;
	}

	/**
	 * @return 获取最新 newPrice。
	 */
	public int getNewPrice() {
		return newPrice;
	}

	/**
	 * @return 获取总手 total。
	 */
	public long getTotal() {
		return total;
	}
	
	/**
	 * 国债回购动态收益率
	 * @return nationDebtratio 
	 */
	public int getNationDebtratio() {
		return nationDebtratio;
	}
	
	/**
	 * 得到当前报价的字节长度
	 */
	public abstract int getLength();

	/**
	 * @return the totalAmount
	 */
	public float getTotalAmount() {
		return totalAmount;
	}

	/**
	 * @param newPrice the newPrice to set
	 */
	public void setNewPrice(int newPrice) {
		this.newPrice = newPrice;
	}

	/**
	 * @param total the total to set
	 */
	public void setTotal(int total) {
		// The int argument is widened into the long total, so values above Integer.MAX_VALUE can't
		// be set through this method.
		this.total = total;
	}
	
	
}
