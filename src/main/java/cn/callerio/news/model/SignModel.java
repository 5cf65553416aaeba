/*
 * Carries the sign-in response: a string flag read through isSign(), a score, and a nested
 * calendar of four background strings. SignModel and CalendarBean each implement Parcelable by
 * hand. Each writes its fields in a fixed order, and its Parcel constructor reads them back in
 * that same order. Each CREATOR rebuilds instances through that constructor.
 */
package cn.callerio.news.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

@Keep
public class SignModel implements Parcelable {

    public String is_sign;
    public String score;
    public CalendarBean calendar;

    /**
     * True only when is_sign is exactly "1"; null, "0" or any other text counts as not signed.
     */
    public boolean isSign() {
        return "1".equals(is_sign);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.is_sign);
        dest.writeString(this.score);
        // writeParcelable records the calendar's class before its fields, so a null calendar is
        // written as null and read back as null.
        dest.writeParcelable(this.calendar, flags);
    }

    public SignModel() {
    }

    protected SignModel(Parcel in) {
        this.is_sign = in.readString();
        this.score = in.readString();
        // The CalendarBean class loader lets readParcelable find CalendarBean.CREATOR when it
        // rebuilds the nested calendar.
        this.calendar = in.readParcelable(CalendarBean.class.getClassLoader());
    }

    public static final Creator<SignModel> CREATOR = new Creator<SignModel>() {
        @Override
        public SignModel createFromParcel(Parcel source) {
            return new SignModel(source);
        }

        @Override
        public SignModel[] newArray(int size) {
            return new SignModel[size];
        }
    };

    /**
     * If a field is added, it must take the same position in writeToParcel and in the Parcel
     * constructor, which both use the order bg_1 to bg_4.
     */
    public static class CalendarBean implements Parcelable {

        public String bg_1;
        public String bg_2;
        public String bg_3;
        public String bg_4;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.bg_1);
            dest.writeString(this.bg_2);
            dest.writeString(this.bg_3);
            dest.writeString(this.bg_4);
        }

        public CalendarBean() {
        }

        protected CalendarBean(Parcel in) {
            this.bg_1 = in.readString();
            this.bg_2 = in.readString();
            this.bg_3 = in.readString();
            this.bg_4 = in.readString();
        }

        public static final Parcelable.Creator<CalendarBean> CREATOR = new Parcelable.Creator<CalendarBean>() {
            @Override
            public CalendarBean createFromParcel(Parcel source) {
                return new CalendarBean(source);
            }

            @Override
            public CalendarBean[] newArray(int size) {
                return new CalendarBean[size];
            }
        };
    }
}
