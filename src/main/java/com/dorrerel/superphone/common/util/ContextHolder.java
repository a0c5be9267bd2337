package com.dorrerel.superphone.common.util;

import android.content.Context;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;

import com.dorrerel.superphone.common.file.AppLogs;

import org.xml.sax.Attributes;
import org.xml.sax.XMLReader;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Html标签处理器: 消息中的 &lt;tag url="ui://..."&gt;文字&lt;/tag&gt; 变成可点击的 LinkClickSpan,
 * 点击后由 LinkClickSpan.handleUrl 处理链接. Other unknown tags are left to Html.
 */
public class ContextHolder implements Html.TagHandler {
	Context context = null;
	private int start = -1;
	private String url = null;

	public ContextHolder(Context context) {
		this.context = context;
	}

	@Override
	public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
		TextViewContextListener.TextServerOpenType openType = TextViewContextListener.parseOpenType(tag);
		if (openType == TextViewContextListener.TextServerOpenType.NONE) {
			return;
		}
		if (opening) {
			start = output.length();
			url = readAttribute(xmlReader, "url");
		} else if (start >= 0) {
			int end = output.length();
			if (end > start && !StringUtils.isEmpty(url)) {
				LinkClickSpan span = new LinkClickSpan(context, url);
				span.openType = openType;
				span.name = output.subSequence(start, end).toString();
				output.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			start = -1;
			url = null;
		}
	}

	/**
	 * Html hands the tag handler no attributes: while the tag is being opened, the parser (TagSoup)
	 * still holds the new element, whose attributes are read here.
	 */
	private static String readAttribute(XMLReader xmlReader, String name) {
		try {
			Field elementField = xmlReader.getClass().getDeclaredField("theNewElement");
			elementField.setAccessible(true);
			Object element = elementField.get(xmlReader);
			if (element != null) {
				Method atts = element.getClass().getMethod("atts");
				Attributes attributes = (Attributes) atts.invoke(element);
				return attributes.getValue(name);
			}
		} catch (Exception e) {
			AppLogs.logStackTrace(e);
		}
		return null;
	}
}
