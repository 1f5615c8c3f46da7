/*
 * Manual check of XML bodies in PackImpl. It builds a package whose XmlData holds one map, packs
 * it, and prints the length and the bytes as text. It then unpacks them and prints the result.
 */
package com.caldanor.protocol.pack.test;

import com.caldanor.protocol.pack.impl.PackImpl;
import com.yk.Body;
import com.yk.DataPackage;
import com.yk.Head;
import com.yk.data.xml.XmlData;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class XmlTest {

	public static void main(String args[]) throws UnsupportedEncodingException {
		DataPackage dataPackage = new DataPackage();
		// 将各类数据进行封装
		Head head = new Head();
		// 修改直接在此进行修改
		head.setVer((byte) 2);
		head.setTaskSign(100);
		head.setSourceSign(200);
		head.setTargetSign(300);
		head.setMesSign(0x90100);
		head.setPackageNum(400);
		head.setFlag((byte) 1);
		head.setSendDate(500);
		head.setSendTime(600);
		dataPackage.setHead(head);
		Body body = new Body();
		List<Map<String,String>> list = new ArrayList<Map<String,String>>();
		Map<String,String> map = new HashMap<String,String>();
		map.put("one", "111");
		map.put("two", "222");
		map.put("three", "333");
		map.put("four", "444");
		map.put("five", "555");
		// #1 and #2 use the keys XmlDataAnalysis assigns to the root name and to the name of the
		// element that groups the fields.
		map.put("#1", "happy");
		map.put("#2", "sad");
		list.add(map);
		
		XmlData xmlData = new XmlData();
		xmlData.setContain(list);
		
		body.setXmlData(xmlData);
		dataPackage.setBody(body);

		PackImpl packImpl = new PackImpl();
		
		byte[] xml = packImpl.pack(dataPackage);
		
		// This decodes with the platform default charset rather than Constant.ENCODING, so
		// non-ASCII content can print differently on different machines.
		String s = new String(xml);
		
		System.out.println(xml.length+":"+s);
		
		// Unpacking the same bytes shows whether the map survives the round trip.
		dataPackage = packImpl.unpack(xml);
		
		System.out.println(dataPackage);
	}
}
