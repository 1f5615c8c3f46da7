/*
 * Manual round-trip check for PackImpl. main builds a DataPackage with a fully set head and a
 * delay-data body and prints it. It then packs, unpacks and repacks it twice, printing each byte
 * length so the three can be compared.
 */
package com.caldanor.protocol.pack.test;

import com.caldanor.protocol.pack.impl.PackImpl;
import com.yk.Body;
import com.yk.DataPackage;
import com.yk.Head;
import com.yk.data.Parameter;
import com.yk.data.delay.DelayData;
import com.yk.data.delay.DelayGroupParameter;
import com.yk.data.delay.PackageParameter;

import java.util.ArrayList;
import java.util.List;

public class Test {

	private static PackImpl packImpl = new PackImpl();

	public static void main(String args[]) {
		DataPackage dataPackage = new DataPackage();
		// 将各类数据进行封装
		Head head = new Head();
		// 修改直接在此进行修改
		head.setVer((byte) 2);
		head.setSyn(-346451893);
		head.setTaskSign(100);
		head.setSourceSign(200);
		head.setTargetSign(300);
		head.setMesSign(0x10102);
		head.setPackageNum(400);
		head.setFlag((byte) 1);
		// Send date and time come from the current clock through the head's jiDay and jiSecond, so
		// printed content differs between runs.
		head.setSendDate(head.jiDay(System.currentTimeMillis()));
		head.setSendTime(head.jiSecond(System.currentTimeMillis()));
		dataPackage.setHead(head);
		Body body = new Body();
		DelayData delayData = new DelayData();
		List<PackageParameter> packageParameters = new ArrayList<PackageParameter>();
		PackageParameter packageParameter = new PackageParameter();
		packageParameter.setType(111);
		packageParameter.setSou(222);
		packageParameter.setJd(700);
		packageParameter.setT(800.0);
		packageParameter.setFlag(255);
		List<DelayGroupParameter> delayGroupParameters = new ArrayList<DelayGroupParameter>();
		DelayGroupParameter delayGroupParameter = new DelayGroupParameter();
		delayGroupParameter.setGp_jd(501);
		delayGroupParameter.setGp_t(601.0);
		Parameter parameter = new Parameter();
		parameter.setTmNum(101);
		parameter.setTmType((byte) 0);
		parameter.setTmLevel((byte) 0);
		byte org[] = { 0x08, 0x07, 0x06, 0x05, 0x04, 0x03, 0x02, 0x01, 0x00 };
		parameter.setTmSource(org);
		List<Parameter> parameters = new ArrayList<Parameter>();
		// The same Parameter object is added three times, so the group holds three references to
		// one object. Editing it changes all three entries.
		parameters.add(parameter);
		parameters.add(parameter);
		parameters.add(parameter);
		delayGroupParameter.setParameters(parameters);
		delayGroupParameters.add(delayGroupParameter);
		packageParameter.setDelayGroupParameters(delayGroupParameters);
		packageParameters.add(packageParameter);
		// Likewise, these are three references to one PackageParameter, each carrying the same
		// single-group list.
		packageParameters.add(packageParameter);
		packageParameters.add(packageParameter);
		delayData.setPackageParameters(packageParameters);
		body.setDelayData(delayData);
		dataPackage.setBody(body);

		System.out.println(dataPackage);

		// The first pack; its printed length is the baseline for the later two.
		byte[] pack = packImpl.pack(dataPackage);

		System.out.println(pack.length);

		DataPackage unpacked = packImpl.unpack(pack);
		System.out.println(unpacked);

		// Repacking the unpacked object. A length equal to the baseline means the round trip kept
		// every field that affects size.
		pack = packImpl.pack(unpacked);

		System.out.println(pack.length);

		// A second unpack and repack repeats the check on data that has already been through one
		// round trip.
		dataPackage = packImpl.unpack(pack);

		System.out.println(dataPackage);
		pack = packImpl.pack(dataPackage);

		System.out.println(pack.length);

	}
}
