/*
 * Opens the assets file named by the subclass's @Config and hands it to XmlParser with the
 * subclass's listener, which fills the map.
 */
package com.solvatia.core.control.preference.reader;

import android.content.Context;

import com.solvatia.core.control.logcat.Logcat;

import java.io.InputStream;
import java.util.HashMap;

/**
 * 描述：读取@Config(path)指定的assets下xml文件，读取失败返回null
 */
public abstract class AssetReader<K, T> {

    public abstract XmlParser.ParserListener getParserListener(HashMap<K, T> map);

    public HashMap<K, T> read(Context context) {
        // getClass() returns the subclass, so each concrete reader must carry the annotation
        // itself.
        Config config = getClass().getAnnotation(Config.class);
        HashMap<K, T> map = new HashMap<K, T>();
        try (InputStream in = context.getAssets().open(config.path())) {
            XmlParser.parse(in, getParserListener(map));
        } catch (Exception e) {
            Logcat.error(e, "read " + config.path());
            // Any failure throws away the partly filled map.
            return null;
        }
        return map;
    }
}
