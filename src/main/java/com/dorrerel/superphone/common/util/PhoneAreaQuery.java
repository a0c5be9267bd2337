/*
 * Resolves a phone number to a location string using three bundled XML assets, a country-code map
 * and a server lookup whose results are cached in preferences. queryArea hands the number to
 * parseLocation, which picks a route by leading digits and length: international prefixes go
 * through CountryCodeMap, other 0-prefixed numbers through area.xml then location.xml, and the
 * rest through an online 7-digit lookup plus prefix.xml. Each asset is parsed on first use and its
 * DOM kept in an instance field, so reusing one instance avoids re-parsing.
 */
package com.dorrerel.superphone.common.util;

import android.text.TextUtils;

import com.dorrerel.superphone.common.api.HttpConfig;
import com.dorrerel.superphone.common.api.ServerApi;
import com.dorrerel.superphone.common.app.SuperphoneApplication;
import com.dorrerel.superphone.common.file.PrefsStore;
import com.dorrerel.superphone.user.model.CountryInfo;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/*
 * 查询号码归属地
 */
public class PhoneAreaQuery {

    private Document areaDocument = null;
    private Document locationDocument = null;
    private Document prefixDocument = null;
    private JSONObject areaCodeCache = null;

    public String queryArea(String phone) {
        String area = "";
        area = parseLocation(phone);

        // Numbers over 11 characters with a 0086, +86 or 17951 prefix are parsed again without it,
        // and that result wins when non-empty; for example "+8613812345678" also tries
        // substring(3,10) = "1381234", the first 7 digits of the national number.
        if (phone.length() > 11) {
            String area2 = null;
            if (phone.startsWith("0086")) {
                area2 = parseLocation(phone.substring(4, 11));
            } else if (phone.startsWith("+86")) {
                area2 = parseLocation(phone.substring(3, 10));
            } else if (phone.startsWith("17951")) {
                area2 = parseLocation(phone.substring(5));
            }
            if (!TextUtils.isEmpty(area2)) {
                return area2;
            }
        }
        return area;
    }

    private String queryLocationByName(String name) {
        String code = getAreaCodeByName(name);
        if (StringUtils.isEmpty(code)) {
            return "";
        }
        return getLocationByCode(code);
    }

    private String parseLocation(String num) {
        String area = "";
        if (num.startsWith("0")) {
            if (num.startsWith("00") && num.length() >= 3) {
                // International form: the first 6 characters are tried against the country map,
                // then 5, 4 and 3, so the longest known prefix wins; for example "0044207..."
                // checks "004420", "00442", "0044" and "004" in turn.
                int maxLen = 6;
                int len = num.length() < maxLen ? num.length() : maxLen;
                CountryCodeMap countryMap = new CountryCodeMap();

                // try the longest international prefix first
                while (len >= 3) {
                    CountryInfo info = countryMap.countryMap.get(num.substring(0, len));
                    if (info != null) {
                        area = info.name;
                        break;
                    }
                    len--;
                }
            } else if (!(num.length() < 3 && num.length() < 4)) {
                area = queryLocationByName(num.substring(0, num.length()));
                if (TextUtils.isEmpty(area)) {
                    area = "";
                }
            }
        } else if (num.length() >= 7) {
            // Non-zero numbers of 7 or more digits: the first 7 digits go to the online lookup,
            // its area code is mapped through location.xml, and the prefix.xml text for the first
            // 3 digits is appended; if either part is missing, only the other remains.
            area = getLocationByCode(fetchAreaCodeOnline(num.substring(0, 7))) + getPrefixLocation(num.substring(0, 3));
            if (TextUtils.isEmpty(area)) {
                area = "";
            }
        } else if (num.length() >= 3) {
            // 3 to 6 digits give only the prefix.xml entry for the first 3 digits; shorter numbers
            // keep the empty result.
            area = getPrefixLocation(num.substring(0, 3));
            if (TextUtils.isEmpty(area)) {
                area = "";
            }
        }
        // Null and "未知" are both turned into "", and spaces are stripped from any non-empty
        // result.
        if (area == null || "未知".equals(area)) {
            area = "";
        }

        if (!"".equals(area)) {
            area = area.replace(" ", "");
        }
        return area;
    }

    public String getLocationByCode(String code) {
        String area = "";
        try {
            // If opening or parsing location.xml fails, the field stays null and the next call
            // tries again.
            if (locationDocument == null) {
                InputStream is = SuperphoneApplication.getAppContext().getAssets().open("location.xml");
                if (is != null) {
                    try {
                        DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
                        locationDocument = builder.parse(is);
                    } finally {
                        is.close();
                    }
                }
            }
            if (locationDocument != null) {
                // Linear scan of every <i> element, returning the text of the first one whose c
                // attribute equals code; no match leaves "".
                NodeList nodes = locationDocument.getElementsByTagName("i");
                for (int i = 0; i < nodes.getLength(); i++) {
                    Element e = (Element) nodes.item(i);
                    if (e.getAttribute("c").equals(code)) {
                        area = nodes.item(i).getFirstChild().getNodeValue();
                        break;
                    }
                }
            }
        } catch (ParserConfigurationException e) {
            // Parse and read errors are printed and yield "", the same result as no match.
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return area;
    }

    private String getAreaCodeByName(String name) {
        String area = "";
        try {
            if (areaDocument == null) {
                InputStream is = SuperphoneApplication.getAppContext().getAssets().open("area.xml");
                if (is != null) {
                    try {
                        DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
                        areaDocument = builder.parse(is);
                    } finally {
                        is.close();
                    }
                }
            }
            if (areaDocument != null) {
                // Same scan as getLocationByCode but keyed on the n attribute of area.xml; the
                // element text is returned as an area code.
                NodeList nodes = areaDocument.getElementsByTagName("i");
                for (int i = 0; i < nodes.getLength(); i++) {
                    Element e = (Element) nodes.item(i);
                    if (e.getAttribute("n").equals(name)) {
                        area = nodes.item(i).getFirstChild().getNodeValue();
                        break;
                    }
                }
            }
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return area;
    }

    private String getPrefixLocation(String prefixNum) {
        String areacode = "";
        try {
            if (prefixDocument == null) {
                InputStream is = SuperphoneApplication.getAppContext().getAssets().open("prefix.xml");
                if (is != null) {
                    try {
                        DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
                        prefixDocument = builder.parse(is);
                    } finally {
                        is.close();
                    }
                }
            }

            if (prefixDocument != null) {
                NodeList nodes = prefixDocument.getElementsByTagName("i");
                for (int i = 0; i < nodes.getLength(); i++) {
                    Element e = (Element) nodes.item(i);
                    if (e.getAttribute("p").equals(prefixNum)) {
                        areacode = nodes.item(i).getFirstChild().getNodeValue();
                        break;
                    }
                }
            }
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return areacode;
    }

    private String fetchAreaCodeOnline(String prefix) {
        String code = "";
        code = getCachedAreaCode(prefix);
        if (!StringUtils.isEmpty(code)) {
            return code;
        }
        HttpConfig config = ServerApi.getArea(prefix);
        // The response is used only when retry is set and timeoutMs is 200; its token must parse
        // as JSON with errno 0 and an areaCode field, which is cached before being returned.
        if (config.retry && config.timeoutMs == 200) {
            JSONObject response = JsonUtils.parseJsonObject(config.token, false);
            if (response != null && response.has("errno")) {
                try {
                    if (response.getInt("errno") == 0) {
                        code = response.getString("areaCode");
                        cacheAreaCode(prefix, code);
                        return code;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // On any failure nothing is cached, so the next call for the same prefix asks the server
        // again.
        return "";
    }

    private String getCachedAreaCode(String prefix) {
        String code = "";
        PrefsStore prefsStore = new PrefsStore(SuperphoneApplication.getInstance());
        // The cache is one JSON object mapping 7-digit prefixes to area codes, stored as a string
        // under "areaCode".
        String cachedJson = prefsStore.getStringOrDefault("areaCode", "");

        if (StringUtils.isEmpty(cachedJson)) {
            return "";
        }

        try {
            // Reloading into the areaCodeCache field here means cacheAreaCode, which
            // fetchAreaCodeOnline calls only after this method, normally works on the latest
            // stored copy.
            areaCodeCache = JsonUtils.parseJsonObject(cachedJson, false);
            if (areaCodeCache == null) {
                return "";
            }
            if (areaCodeCache.has(prefix)) {
                code = areaCodeCache.getString(prefix);
                return code;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return "";
    }

    private void cacheAreaCode(String prefix, String code) {
        PrefsStore prefsStore = new PrefsStore(SuperphoneApplication.getInstance());
        // The stored JSON is loaded only if no earlier lookup did so; if it fails to parse, the
        // field stays null and the new code is not saved.
        if (areaCodeCache == null) {
            String cachedJson = prefsStore.getStringOrDefault("areaCode", "");
            if (StringUtils.isEmpty(cachedJson)) {
                areaCodeCache = new JSONObject();
            } else {
                areaCodeCache = JsonUtils.parseJsonObject(cachedJson, false);
            }
        }

        try {
            // Existing prefixes are never overwritten; the whole object is written back after each
            // addition.
            if (areaCodeCache != null && !areaCodeCache.has(prefix)) {
                areaCodeCache.put(prefix, code);
                prefsStore.putString("areaCode", areaCodeCache.toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
