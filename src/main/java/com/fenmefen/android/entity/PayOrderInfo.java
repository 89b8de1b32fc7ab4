/*
 * Holds one payment order's type, payment address, platform order number and WeChat signing
 * fields, and carries them between Android components as a Parcelable. writeToParcel writes
 * payType first and then eight strings in a fixed sequence. The Parcel constructor reads them back
 * in that same sequence, and CREATOR calls it when a parcel is unmarshalled.
 */
package com.fenmefen.android.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class PayOrderInfo implements Parcelable {
	/**
	 * An int, so an order whose type was never set reads as 0.
	 */
	private int payType;            //订单类型

	private String pay_url; //体检订单支付域名
	private String orderId; //平台支付订单编号
	private String appId; // (微信)应用ID
	private String partnerId; // (微信)商户ID
	private String prepayId; // (微信)预支付回话ID
	private String nonceStr; // (微信)随机字符串
	private String timeStamp; // (微信)时间戳
	private String sign; // (微信)签名信息

	public void setPayType(int payType) {
		this.payType = payType;
	}

	public int getPayType() {
		return payType;
	}

	public String getPay_url() {
		return  pay_url;
	}

	public String getAppId() {
		return appId;
	}

	public String getPartnerId() {
		return partnerId;
	}

	public String getPrepayId() {
		return prepayId;
	}

	public String getNonceStr() {
		return nonceStr;
	}

	public String getTimeStamp() {
		return timeStamp;
	}

	public String getSign() {
		return sign;
	}

	public PayOrderInfo() {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The write order here must match the read order in PayOrderInfo(Parcel), because the parcel
	 * carries no field names; changing the order on one side only shifts every later value into
	 * the wrong field.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.payType);
		dest.writeString(this.pay_url);
		dest.writeString(this.orderId);
		dest.writeString(this.appId);
		dest.writeString(this.partnerId);
		dest.writeString(this.prepayId);
		dest.writeString(this.nonceStr);
		dest.writeString(this.timeStamp);
		dest.writeString(this.sign);
	}

	protected PayOrderInfo(Parcel in) {
		this.payType = in.readInt();
		this.pay_url = in.readString();
		this.orderId = in.readString();
		this.appId = in.readString();
		this.partnerId = in.readString();
		this.prepayId = in.readString();
		this.nonceStr = in.readString();
		this.timeStamp = in.readString();
		this.sign = in.readString();
	}

	/**
	 * The Parcelable mechanism looks this static field up by the exact name CREATOR to rebuild
	 * instances; it hands the parcel to the protected constructor.
	 */
	public static final Creator<PayOrderInfo> CREATOR = new Creator<PayOrderInfo>() {
		@Override
		public PayOrderInfo createFromParcel(Parcel source) {
			return new PayOrderInfo(source);
		}

		@Override
		public PayOrderInfo[] newArray(int size) {
			return new PayOrderInfo[size];
		}
	};
}
