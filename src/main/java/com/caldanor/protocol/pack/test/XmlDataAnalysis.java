/*
 * Parses XML bytes into an XmlData whose contain list holds string maps. analysis reads the root
 * and its children with JDOM and flattens two levels into one map keyed by element name. main runs
 * it on a small sample. A parse error is logged, and the bean is returned without setContain
 * having been called.
 */
package com.caldanor.protocol.pack.test;

import com.yk.data.xml.XmlData;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.input.SAXBuilder;

/**
 * 解析从上层传过来的XML数据为Map 
 * 放入返回对象中(当前只针对data全部为XMLDATA类型的数据)
 * 
 *
 */
public class XmlDataAnalysis {

	private static Log log = LogFactory.getLog(XmlDataAnalysis.class);
	
	/**
	 * 通过XML解析调度指令
	 * 
	 * @param data	需要解析的数据
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public static XmlData analysis(byte[] data) {
		if(log.isInfoEnabled()){
			log.info("xml解析方法[XmlDataAnalysis].[analysis] 开始执行");
		}
		SAXBuilder builder = new SAXBuilder();
		// 禁止加载外部实体与外部DTD
		builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		Document doc = null;
		ByteArrayInputStream input = null;
		XmlData xmlBean = new XmlData();
		// One map serves the whole document. Every child adds its keys to it, and it is appended
		// to contain once per child. Each list entry is therefore the same map, and a repeated
		// name keeps its last value.
		Map<String, String> line = new HashMap<String, String>();
		try {
			input = new ByteArrayInputStream(data);
			doc = builder.build(input);
			Element rootEl = doc.getRootElement();
			// The #1 key holds the root element's name.
			line.put("#1", rootEl.getName());
			List<Element> list = rootEl.getChildren();
			List<Map<String,String>> contain = new ArrayList<Map<String,String>>();
			for (Element e1 : list) {
				List<Element> list2 = e1.getChildren();
				if(list2.size()!=0){
					// #2 is overwritten by each child that has children, so it ends as the last
					// such child's name. Grandchildren are stored by name with getValue, the
					// combined text of the element and its descendants, so deeper levels are
					// flattened.
					line.put("#2",e1.getName());
					for (Element e2 : list2) {
						String name = e2.getName();
						String value = e2.getValue();
						if(log.isDebugEnabled()){
							log.debug("name=[" + name + "]value=[" + value + "]");
						}
						line.put(name, value);
					}
				}else{
					// A child without children is stored directly as its name mapped to its text.
					String name = e1.getName();
					String value = e1.getValue();
					if(log.isDebugEnabled()){
						log.debug("name=[" + name + "]value=[" + value + "]");
					}
					line.put(name, value);
				}
				contain.add(line);
			}
			xmlBean.setContain(contain);
		} catch (Exception e) {
			if(log.isErrorEnabled()){
				log.error("xml类型数据解析发生异常", e);
			}
		}finally{
			if(input!=null){
				try {
					input.close();
				} catch (IOException e) {
				}
			}
		}
		return xmlBean;
	}
	
	public static void main(String[] args) throws UnsupportedEncodingException {
		// Worked example: root dolog with one child, line, holding four elements yields one map
		// {#1=dolog, #2=line, time=111, content=222, type=333, system_sign=444}, so the print
		// shows 111.
		String str = "<dolog>"
						+ "<line>"
							+ "<time>111</time>"
							+ "<content>222</content>"
							+ "<type>333</type>"
							+ "<system_sign>444</system_sign>"
						+ "</line>"
					+ "</dolog>";
		byte[] ss = str.getBytes("UTF-8");
		XmlData xmlData = analysis(ss);
		System.out.println(xmlData.getContain().get(0).get("time"));
	}
	
}
