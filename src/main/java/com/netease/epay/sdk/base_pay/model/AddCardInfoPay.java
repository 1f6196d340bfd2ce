/*
 * Extends the bound-card result with an amount breakdown. Amount can be passed through a Parcel;
 * the outer class and PrepayInfo do not implement Parcelable.
 */
package com.netease.epay.sdk.base_pay.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.netease.epay.sdk.base.model.AddCardInfo;

public class AddCardInfoPay extends AddCardInfo {
    public Amount amount;

    public static class PrepayInfo {
        public String deductionAmount; // 预缴金额
    }

    public static class Amount implements Parcelable {
        public Deduction deductionDetail;// 营销信息
        public String orderAmount; // 订单总额
        public String deductionAmount;// 抵扣金额
        public String payOrderAmount;// 应付总额
        public String prepayAmount; // 这一单的预缴金额
        public PrepayInfo precardInfo; //预付卡信息
        public boolean hasRandomPromotion;
        public String randomPromotionDesc;

        public Amount() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes six fields; deductionDetail and precardInfo are not written, so they are null
         * after unparcelling.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.deductionAmount);
            dest.writeString(this.orderAmount);
            dest.writeString(this.payOrderAmount);
            dest.writeString(this.prepayAmount);
            // Stores the boolean as an int, 1 for true and 0 for false.
            dest.writeInt(this.hasRandomPromotion ? 1 : 0);
            dest.writeString(this.randomPromotionDesc);
        }

        /**
         * Reads in exactly the order writeToParcel writes. A new field must be added at the same
         * position in both, or later values shift into the wrong fields.
         */
        protected Amount(Parcel in) {
            this.deductionAmount = in.readString();
            this.orderAmount = in.readString();
            this.payOrderAmount = in.readString();
            this.prepayAmount = in.readString();
            // Any value other than 1 reads as false.
            this.hasRandomPromotion = in.readInt() == 1;
            this.randomPromotionDesc = in.readString();
        }

        /**
         * Creator that Android uses to rebuild Amount from a Parcel and to allocate arrays of it.
         */
        public static final Creator<Amount> CREATOR = new Creator<Amount>() {
            @Override
            public Amount createFromParcel(Parcel source) {
                return new Amount(source);
            }

            @Override
            public Amount[] newArray(int size) {
                return new Amount[size];
            }
        };
    }
}
