/*
 * Turns a Serializable object into Base64 text of its Java serialization and back, so it can be
 * stored in string preferences such as AccountPrefs' account list. Both directions swallow errors:
 * serialize returns "" and deserialize returns null.
 */
package com.brabevel;

import android.util.Base64;

import com.brabevel.sdk.utils.LogUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class SerializationUtil {
    /**
     * 序列化对象，返回base64字符串，失败则返回空字符串
     *
     * @param obj
     * @return 把对象转换为字符串
     */
    public static String serialize(Object obj) {
        String string64 = "";
        if (obj instanceof Serializable) {//判段对象是否实现了Serializable接口
            ByteArrayOutputStream baos = null;
            ObjectOutputStream oos = null;
            try {
                baos = new ByteArrayOutputStream();
                oos = new ObjectOutputStream(baos);
                oos.writeObject(obj);
                byte[] bytes = baos.toByteArray();
                // Base64.DEFAULT wraps lines, and decoding with the same flag accepts those line
                // breaks, so the two calls round-trip.
                string64 = new String(Base64.encode(bytes, Base64.DEFAULT));
                oos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            LogUtil.e("the object must implement Serializble");
        }

        return string64;
    }

    /**
     * 反序列化对象，把Base64编码对象转换成java对象
     *
     * @param string64
     * @return 出现异常则返回空对象
     **/
    public static Object deserialize(String string64) {

        try {
            //反序列化
            if (string64 != null && !string64.equals("")) {
                byte[] base64 = Base64.decode(string64.getBytes(), Base64.DEFAULT);
                ByteArrayInputStream bais = new ByteArrayInputStream(base64);
                ObjectInputStream ois = new ObjectInputStream(bais);
                return ois.readObject();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
