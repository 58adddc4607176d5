/*
 * Wraps one private SharedPreferences file, named "SharedPreferences", behind a process-wide
 * singleton. It offers typed getters and setters for single and batched values, plus key-name
 * constants for callers. Every write builds one editor and ends with a synchronous commit. Objects
 * can be stored in two ways that do not mix: saveBean2Sp/getBeanFromSp write Java-serialized bytes
 * as Base64, while saveObject/readObject write them as uppercase hex through bytesToHexString and
 * StringToBytes.
 */
package com.yk.shopping.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class SpUtil<T> {
    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile SpUtil sInstance;
    private SharedPreferences mSharedPreferences;

    /**
     * Only the first context passed to getInstance is used; contexts passed later are ignored once
     * the instance exists.
     */
    private SpUtil(Context context) {
        mSharedPreferences = context.getSharedPreferences("SharedPreferences", Context.MODE_PRIVATE);
    }

    /**
     * The outer null check avoids locking once the instance exists; the inner check stops two
     * threads that both saw null from each creating one.
     */
    public static SpUtil getInstance(Context context) {

        if (sInstance == null) {
            synchronized (SpUtil.class) {
                if (sInstance == null) {
                    sInstance = new SpUtil(context);
                }
            }
        }
        return sInstance;
    }


    /**
     * 设置String类型
     *
     * @param key   键
     * @param value 值
     */
    public void setStringValue(String key, String value) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * 获取String类型,默认值为""
     *
     * @param key 键
     * @return
     */
    public String getStringValue(String key) {
        // A missing key reads as the empty string, the same as a stored empty string.
        return mSharedPreferences.getString(key, "");
    }


    /**
     * Entries whose key or value is null or empty are skipped, so this method cannot store an
     * empty string. All other entries are written in one commit, and a null or empty map writes
     * nothing.
     */
    public void setMultiStringValue(Map<String, String> multiValue) {
        if (multiValue == null || multiValue.size() == 0) {
            return;
        }
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        Set<Entry<String, String>> entrySet = multiValue.entrySet();
        String key = null;
        String value = null;

        for (Entry<String, String> entry : entrySet) {
            key = entry.getKey();
            value = entry.getValue();
            if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
                continue;
            } else {
                editor.putString(key, value);
            }
        }
        editor.commit();
    }


    /**
     * Returns an array the same length as keys, in the same order. A null or empty key, or a
     * missing entry, yields "" at its position. For example, ("a", "", "b") with only "a" stored
     * gives {value of a, "", ""}. A null or empty keys argument returns null.
     */
    public String[] getMultiStringValue(String... keys) {
        if (keys == null || keys.length == 0) {
            return null;
        }

        String temp = "";
        String[] keysCopy = new String[keys.length];

        for (int i = 0; i < keysCopy.length; i++) {
            temp = "";
            if (!TextUtils.isEmpty(keys[i])) {
                temp = mSharedPreferences.getString(keys[i], "");
            }
            keysCopy[i] = temp;
        }

        return keysCopy;

    }


    public void setBooleanValue(String key, boolean value) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    /**
     * A missing key reads as false.
     */
    public boolean getBooleanValue(String key) {
        return mSharedPreferences.getBoolean(key, false);
    }


    /**
     * The caller's value is the default for a missing key, and the result is boxed to Long.
     */
    public Long getLongValue(String key, long value) {

        return mSharedPreferences.getLong(key, value);
    }


    public void setLongValue(String key, long value) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putLong(key, value);
        editor.commit();
    }

    public void setIntegerValue(String key, int value) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public int getIntValue(String key, int value) {
        return mSharedPreferences.getInt(key, value);
    }


    public void setMultiBooleanValue(Map<String, Boolean> multiValue) {
        if (multiValue == null || multiValue.size() == 0) {
            return;
        }
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        Set<Entry<String, Boolean>> entrySet = multiValue.entrySet();
        String key = null;
        Boolean value = null;

        for (Entry<String, Boolean> entry : entrySet) {
            key = entry.getKey();
            value = entry.getValue();
            // Unlike the string version, only empty keys are skipped; any value, false included,
            // is written.
            if (TextUtils.isEmpty(key)) {
                continue;
            } else {
                editor.putBoolean(key, value);
            }
        }
        editor.commit();
    }

    /**
     * Works like getMultiStringValue, with false for empty keys and missing entries.
     */
    public boolean[] getMultiBooleanValue(String[] keys) {
        if (keys == null || keys.length == 0) {
            return null;
        }
        boolean temp = false;
        boolean[] keysCopy = new boolean[keys.length];

        for (int i = 0; i < keysCopy.length; i++) {
            temp = false;
            if (!TextUtils.isEmpty(keys[i])) {
                temp = mSharedPreferences.getBoolean(keys[i], false);
            }
            keysCopy[i] = temp;
        }

        return keysCopy;
    }


    /**
     * Serializes t with Java serialization and stores the bytes as a Base64 string under key.
     * getBeanFromSp reads this format; readObject does not. IOException is printed and nothing is
     * stored.
     */
    public void saveBean2Sp(T t, String key) {
        ObjectOutputStream objectOutputStream = null;
        try {

            // 创建字节输出流
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // 创建对象输出流，并封装字节流
            objectOutputStream = new ObjectOutputStream(baos);
            // 将对象写入字节流
            objectOutputStream.writeObject(t);
            // 将字节流编码成base64的字符串
            String oAuth_Base64 = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
            SharedPreferences.Editor editor = mSharedPreferences.edit();
            editor.putString(key, oAuth_Base64);
            editor.commit();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (objectOutputStream != null) {
                try {
                    objectOutputStream.flush();
                    objectOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The method-level type parameter T is unrelated to the class's T, and the cast to it is
     * unchecked. A missing key decodes to zero bytes, so creating the ObjectInputStream throws
     * EOFException, which is caught, and the method returns null. IO and class-lookup failures
     * also return null.
     */
    public <T> T getBeanFromSp(String key) {
        Object t = null;

        ObjectInputStream objectInputStream = null;
        try {
            // 读取字节
            String oAuth_Base64 = mSharedPreferences.getString(key, "");
            // base64 解码
            byte[] bos_Base64 = Base64.decode(oAuth_Base64.getBytes(), Base64.DEFAULT);
            // 创建一个字节数组输入流
            ByteArrayInputStream byais = new ByteArrayInputStream(bos_Base64);
            // 创建对象输入流，并封装字节流
            objectInputStream = new ObjectInputStream(byais);
            // 从字节中还原对象
            t = objectInputStream.readObject();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } finally {
            try {
                if (objectInputStream != null) {
                    objectInputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return (T) t;
    }


    /**
     * All listed keys are removed in one commit.
     */
    public void removeValue(String... keys) {
        SharedPreferences.Editor edit = mSharedPreferences.edit();
        for (String key : keys) {
            edit.remove(key);
        }
        edit.commit();
    }




    /**
     * Key names callers use with this class's getters and setters.
     */
    public static final String USER_ENTITY = "userInfo";
    public static final String UID = "uid";
    public static final String TOKEN = "token";
    public static final String MY_GUILD_ID = "my_guild_id";
    public static final String MY_GUILD_IS_JOIN = "my_guild_is_join";
    public static final String MY_GUILD_POST = "my_guild_post";


    public static final String REPLACE_NAME = "replaceName";

    public static final String ROOM_MUSIC = "room_music";
    public static final String QUIT_CLEAR_LOGIN_FORM = "quit_clear_login_form";



    public static final String ROOM_MODEL_OPEN = "roomOpen";
    public static final String NEW_MSG_NOTICE = "new_msg_notice";
    public static final String NEW_MSG_SHAKE = "new_msg_shake";
    public static final String NEW_MSG_VOICE = "new_msg_voice";
    public static final String NEW_MSG_REMIND = "new_msg_remind";
    public static final String DO_NOT_DISTURB_MODE = "do_not_disturb_mode";
    public static final String FOLLOW_MODE = "follow_mode";
    public static final String EARPIECE_PLAYBACK = "earpiece_playback";
    public static final String APP_USE_TIME = "app_use_time";
    public static final String ENTER_APP_TIME = "enter_app_time";
    public static final String SHIELD_PHONE_CONTACT = "shield_phone_contact";


    /**
     * Save the obj in cache
     *
     * @param key 保存的key
     * @param o   保存的obj
     */
    public void saveObject(String key, Object o) {
        // Stores o in the hex format that readObject expects, not the Base64 format of
        // saveBean2Sp. On IOException it logs and stores nothing.
        try {
            // 创建字节输出流
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // 创建字节对象输出流
            ObjectOutputStream oos = null;
            oos = new ObjectOutputStream(baos);
            // 将对象写入字节流
            oos.writeObject(o);
            byte[] byteArray = baos.toByteArray();

            /**
             * Convert to hexadecimal string
             */
            String oAuth_Base64 = bytesToHexString(byteArray);

            mSharedPreferences.edit().putString(key, oAuth_Base64).commit();
        } catch (IOException e) {
            e.printStackTrace();
            // 保存该对象失败
            Log.e("", "保存obj失败");
        }
    }

    /**
     * byte数组转换成16进制字符串
     *
     * @param src 需要转换的字节数组
     * @return 转换后的字符串
     */
    public String bytesToHexString(byte[] src) {
        // A null array returns null and an empty array returns "", so empty input never reaches
        // the loop.
        if (src == null) {
            return null;
        }
        if (src.length == 0) {
            return "";
        }
        StringBuffer stringBuffer = new StringBuffer(src.length);
        String hexValue;
        for (int i = 0; i < src.length; i++) {
            hexValue = Integer.toHexString(src[i] & 0xFF);
            if (hexValue.length() < 2) {
                stringBuffer.append(0);
            }
            stringBuffer.append(hexValue.toUpperCase());
        }
        return stringBuffer.toString();
    }

    /**
     * 获取保存的Object对象
     *
     * @param key
     * @return
     */
    public Object readObject(String key) {
        Object o = null;

        try {

            // The two debug logs record the time before and after decoding, to show how long it
            // takes.
            long time = System.currentTimeMillis();
            Log.d("耗时", time + "");
            // A missing key, a stored empty string, or any caught decoding failure all return
            // null.
            if (mSharedPreferences.contains(key)) {
                String oAuth_Base64 = mSharedPreferences.getString(key, "");
                if (TextUtils.isEmpty(oAuth_Base64)) {
                    return null;
                }

                // 将16进制字符串还原成byte数组
                byte[] byteArray = StringToBytes(oAuth_Base64);
                // 创建一个字节数组输入流
                ByteArrayInputStream bais = new ByteArrayInputStream(byteArray);
                // 创建一个对象输入流
                ObjectInputStream ois = null;
                ois = new ObjectInputStream(bais);
                // 将字节数组输入流还原成对象
                o = ois.readObject();
                Log.d("耗时", System.currentTimeMillis() + "");
                return o;
            }

        } catch (StreamCorruptedException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 将16进制String转换成BYTE数组
     *
     * @param hexString
     * @return
     */
    public static byte[] StringToBytes(String hexString) {
        // Uppercasing lets lowercase hex digits decode, and trim drops surrounding whitespace
        // before the length check.
        String hex = hexString.toUpperCase().trim();
        // Each byte needs two digits, so an odd length returns null at once.
        if (hex.length() % 2 != 0) {
            return null;
        }
        byte[] byteArray = new byte[hex.length() / 2];
        int tmpHigh = 0;
        int tmpLow = 0;
        int tmpByte = 0;
        for (int i = 0; i < hex.length(); i++) {
            tmpHigh = hex.charAt(i);
            // 0x30 to 0x39 are the characters '0' to '9', so subtracting 0x30 gives 0 to 9. 0x41
            // to 0x46 are 'A' to 'F', so subtracting 0x37 gives 10 to 15. Any other character
            // returns null.
            if (tmpHigh >= 0x30 && tmpHigh <= 0x39) {
                tmpHigh -= 0x30;
            } else if (tmpHigh >= 0x41 && tmpHigh <= 0x46) {
                tmpHigh -= 0x37;
            } else {
                return null;
            }

            // The loop index moves a second time here, so each pass reads one high digit and one
            // low digit.
            i++;
            tmpLow = hex.charAt(i);
            if (tmpLow >= 0x30 && tmpLow <= 0x39) {
                tmpLow -= 0x30;
            } else if (tmpLow >= 0x41 && tmpLow <= 0x46) {
                tmpLow -= 0x37;
            } else {
                return null;
            }
            // For "0A": high '0' gives 0 and low 'A' gives 10, so the byte is (0 << 4) + 10 = 10.
            // Because i is already odd here, i / 2 is the pair's index: i = 1 fills slot 0 and i =
            // 3 fills slot 1.
            tmpByte = (tmpHigh << 4) + tmpLow;
            byteArray[i / 2] = (byte) tmpByte;
        }
        return byteArray;
    }
}
