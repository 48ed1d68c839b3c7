/*
 * Implements Parcelable for its subclasses by writing the whole object as one Gson JSON string,
 * and ParcelableCreator reverses this by parsing that string back into the class it was built
 * with. A subclass needs its own public static CREATOR built with its own class, as Category and
 * StoryShort have.
 */
package nz.org.cysania.app.infrastructure.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

import java.lang.reflect.Array;

public class ParcelableModel implements Parcelable {

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        Gson gson = new Gson();
        // toJson(this) serializes the fields of the runtime subclass, so what is written matches
        // the concrete type.
        String s = gson.toJson(this);
        dest.writeString(s);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static class ParcelableCreator<T> implements Parcelable.Creator<T>{

        private final Class<T> mCls;

        public ParcelableCreator(Class<T> cls) {
            mCls = cls;
        }

        @Override
        public T createFromParcel(Parcel source) {
            Gson gson = new Gson();
            String s = source.readString();
            return gson.fromJson(s, mCls);
        }

        @SuppressWarnings("unchecked")
        @Override
        public T[] newArray(int size) {
            // Array.newInstance creates an array of the real element class, so the cast to T[]
            // holds at runtime.
            return (T[]) Array.newInstance(mCls, size);
        }
    }

}
