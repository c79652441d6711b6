package com.ck.sdk.utils.files;

import android.util.Xml;

import com.ck.sdk.CKSDK;
import com.ck.sdk.utils.LogUtil;

import java.io.InputStream;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;

/**
 * Reads the goods of the pay SDKs from assets/ck_pay_goods.xml: under each
 * {@code <sdk name="...">}, one {@code <good productId="..." .../>} per product, whose attributes
 * (price, billingIndex, paycode, ...) are that SDK's data for the product.
 */
public class XMLParserUtil {
    public static final String PAYCODE = "paycode";

    /** productId -> (attribute -> value) of one SDK's goods; empty when there are none. */
    public static HashMap<String, HashMap<String, String>> loadCKPayGoods(String sdkName) {
        HashMap<String, HashMap<String, String>> goods = new HashMap<>();
        // try-with-resources closes the asset stream even when parsing fails.
        try (InputStream in = CKSDK.getInstance().getApplication().getAssets().open("ck_pay_goods.xml")) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            boolean inSdk = false;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && "sdk".equals(parser.getName())) {
                    // Every sdk tag switches inSdk on or off, so a good belongs to the nearest sdk
                    // tag before it.
                    inSdk = sdkName.equals(parser.getAttributeValue(null, "name"));
                } else if (event == XmlPullParser.START_TAG && "good".equals(parser.getName()) && inSdk) {
                    HashMap<String, String> good = new HashMap<>();
                    for (int i = 0; i < parser.getAttributeCount(); i++) {
                        good.put(parser.getAttributeName(i), parser.getAttributeValue(i));
                    }
                    // A good without productId is stored under the null key; a repeated productId
                    // keeps the later good.
                    goods.put(good.get("productId"), good);
                }
            }
        } catch (Exception e) {
            // A missing asset or bad XML returns the goods read before the error, possibly none.
            LogUtil.i("XMLParserUtil", "loadCKPayGoods failed: " + e);
        }

        return goods;
    }
}
