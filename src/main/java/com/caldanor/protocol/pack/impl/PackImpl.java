/*
 * Converts telemetry packages between DataPackage objects and bytes. unpack reads the fixed head
 * field by field, copies the body by its length field, and parses it either as XML through
 * XmlDataAnalysis or as nested delay data, as isXml decides. pack mirrors this and writes the body
 * length it actually produced. multiUnpack and multiPack apply the single-package methods to
 * packages laid end to end, finding each boundary from the body length in the head's last four
 * bytes.
 */
package com.caldanor.protocol.pack.impl;

import com.caldanor.protocol.pack.Constant;
import com.caldanor.protocol.pack.IPack;
import com.caldanor.protocol.pack.test.XmlDataAnalysis;
import com.yk.Body;
import com.yk.DataPackage;
import com.yk.Head;
import com.yk.data.Parameter;
import com.yk.data.delay.DelayData;
import com.yk.data.delay.DelayGroupParameter;
import com.yk.data.delay.PackageParameter;
import com.yk.data.xml.XmlData;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.output.Format;
import org.jdom2.output.XMLOutputter;

/**
 * 遥测包的拆包与组包(字节序为Constant.BYTEORDER)
 * 包头38字节: syn、ver、taskSign、sourceSign、targetSign、mesSign、packageNum、flag、sendDate、sendTime、包体长度;
 * 信息标识(mesSign >> 16 & 0xFF)为0x09时包体为XML文本,否则为延时数据
 */
public class PackImpl implements IPack<DataPackage> {

	/** 包头长度 */
	public static final int HEAD_LENGTH = 38;

	/**
	 * Throws when the bytes are shorter than the head, or than the body length it gives.
	 */
	public DataPackage unpack(byte[] message) {
		// Nine ints and two bytes make 9*4+2 = 38, which is HEAD_LENGTH.
		ByteBuffer buffer = ByteBuffer.wrap(message).order(Constant.BYTEORDER);
		Head head = new Head();
		head.setSyn(buffer.getInt());
		head.setVer(buffer.get());
		head.setTaskSign(buffer.getInt());
		head.setSourceSign(buffer.getInt());
		head.setTargetSign(buffer.getInt());
		head.setMesSign(buffer.getInt());
		head.setPackageNum(buffer.getInt());
		head.setFlag(buffer.get());
		head.setSendDate(buffer.getInt());
		head.setSendTime(buffer.getInt());
		// A negative length throws NegativeArraySizeException, and a length larger than what
		// remains makes buffer.get throw BufferUnderflowException; bytes past the body are
		// ignored.
		byte[] bodyByte = new byte[buffer.getInt()];
		buffer.get(bodyByte);

		Body body = new Body();
		// An empty body leaves both XML and delay data unset, whatever the sign says.
		if (bodyByte.length > 0) {
			if (isXml(head)) {
				body.setXmlData(XmlDataAnalysis.analysis(bodyByte));
			} else {
				body.setDelayData(unpackDelayData(ByteBuffer.wrap(bodyByte).order(Constant.BYTEORDER)));
			}
		}
		DataPackage dataPackage = new DataPackage();
		dataPackage.setHead(head);
		dataPackage.setBody(body);
		return dataPackage;
	}

	public byte[] pack(DataPackage message) {
		Head head = message.getHead();
		Body body = message.getBody();
		byte[] bodyByte = new byte[0];
		// A null body, or one whose kind does not match the sign, packs as zero body bytes, so
		// only the head is written, with length 0.
		if (body != null && isXml(head) && body.getXmlData() != null) {
			bodyByte = packXmlData(body.getXmlData());
		} else if (body != null && !isXml(head) && body.getDelayData() != null) {
			bodyByte = packDelayData(body.getDelayData());
		}
		// The allocation is exact, so array() returns the whole package: a 10-byte body gives 48
		// bytes.
		ByteBuffer buffer = ByteBuffer.allocate(HEAD_LENGTH + bodyByte.length).order(Constant.BYTEORDER);
		buffer.putInt(head.getSyn());
		buffer.put(head.getVer());
		buffer.putInt(head.getTaskSign());
		buffer.putInt(head.getSourceSign());
		buffer.putInt(head.getTargetSign());
		buffer.putInt(head.getMesSign());
		buffer.putInt(head.getPackageNum());
		buffer.put(head.getFlag());
		buffer.putInt(head.getSendDate());
		buffer.putInt(head.getSendTime());
		buffer.putInt(bodyByte.length);
		buffer.put(bodyByte);
		return buffer.array();
	}

	/**
	 * Takes the packages apart by their body lengths; a trailing part shorter than its head says
	 * is left out.
	 */
	public List<DataPackage> multiUnpack(byte[] message) {
		List<DataPackage> list = new ArrayList<DataPackage>();
		ByteBuffer buffer = ByteBuffer.wrap(message).order(Constant.BYTEORDER);
		int offset = 0;
		while (message.length - offset >= HEAD_LENGTH) {
			// The absolute getInt reads offset+34 without moving the buffer's position.
			int bodyLength = buffer.getInt(offset + HEAD_LENGTH - 4);
			// Example: 100 bytes holding a 58-byte package (body 20) and then 42 bytes whose head
			// claims 10 body bytes give one package, because only 4 body bytes remain.
			if (bodyLength < 0 || message.length - offset - HEAD_LENGTH < bodyLength) {
				break;
			}
			int end = offset + HEAD_LENGTH + bodyLength;
			list.add(unpack(Arrays.copyOfRange(message, offset, end)));
			offset = end;
		}
		return list;
	}

	public byte[] multiPack(List<DataPackage> list) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (DataPackage dataPackage : list) {
			out.writeBytes(pack(dataPackage));
		}
		return out.toByteArray();
	}

	private boolean isXml(Head head) {
		// Takes bits 16 to 23 of the sign: mesSign 0x00090000 gives 0x09, so the body is XML,
		// while 0x00010000 gives delay data.
		return (head.getMesSign() >> 16 & 0xFF) == 0x09;
	}

	private DelayData unpackDelayData(ByteBuffer buffer) {
		List<PackageParameter> packageParameters = new ArrayList<PackageParameter>();
		// Each count is read just before its items; a count of zero or less skips the loop, and
		// counts that run past the body throw BufferUnderflowException.
		for (int i = buffer.getInt(); i > 0; i--) {
			PackageParameter packageParameter = new PackageParameter();
			packageParameter.setType(buffer.getInt());
			packageParameter.setSou(buffer.getInt());
			packageParameter.setJd(buffer.getInt());
			// Per entry: three ints, an 8-byte double, flag and group count make 28 bytes, the
			// size packDelayData allocates.
			packageParameter.setT(buffer.getDouble());
			packageParameter.setFlag(buffer.getInt());
			List<DelayGroupParameter> delayGroupParameters = new ArrayList<DelayGroupParameter>();
			for (int j = buffer.getInt(); j > 0; j--) {
				DelayGroupParameter delayGroupParameter = new DelayGroupParameter();
				delayGroupParameter.setGp_jd(buffer.getInt());
				delayGroupParameter.setGp_t(buffer.getDouble());
				List<Parameter> parameters = new ArrayList<Parameter>();
				for (int k = buffer.getInt(); k > 0; k--) {
					Parameter parameter = new Parameter();
					parameter.setTmNum(buffer.getInt());
					parameter.setTmType(buffer.get());
					parameter.setTmLevel(buffer.get());
					// A parameter takes 4+1+1+4 bytes plus its source, so a 3-byte source takes 13
					// bytes, matching 10 + length below.
					byte[] tmSource = new byte[buffer.getInt()];
					buffer.get(tmSource);
					parameter.setTmSource(tmSource);
					parameters.add(parameter);
				}
				delayGroupParameter.setParameters(parameters);
				delayGroupParameters.add(delayGroupParameter);
			}
			packageParameter.setDelayGroupParameters(delayGroupParameters);
			packageParameters.add(packageParameter);
		}
		DelayData delayData = new DelayData();
		delayData.setPackageParameters(packageParameters);
		return delayData;
	}

	private byte[] packDelayData(DelayData delayData) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		List<PackageParameter> packageParameters = delayData.getPackageParameters();
		out.writeBytes(ByteBuffer.allocate(4).order(Constant.BYTEORDER).putInt(packageParameters.size()).array());
		for (PackageParameter packageParameter : packageParameters) {
			List<DelayGroupParameter> delayGroupParameters = packageParameter.getDelayGroupParameters();
			out.writeBytes(ByteBuffer.allocate(28).order(Constant.BYTEORDER)
					.putInt(packageParameter.getType()).putInt(packageParameter.getSou())
					.putInt(packageParameter.getJd()).putDouble(packageParameter.getT())
					.putInt(packageParameter.getFlag()).putInt(delayGroupParameters.size()).array());
			for (DelayGroupParameter delayGroupParameter : delayGroupParameters) {
				List<Parameter> parameters = delayGroupParameter.getParameters();
				// 16 bytes: gp_jd int, gp_t double, parameter count int.
				out.writeBytes(ByteBuffer.allocate(16).order(Constant.BYTEORDER)
						.putInt(delayGroupParameter.getGp_jd()).putDouble(delayGroupParameter.getGp_t())
						.putInt(parameters.size()).array());
				for (Parameter parameter : parameters) {
					byte[] tmSource = parameter.getTmSource();
					out.writeBytes(ByteBuffer.allocate(10 + tmSource.length).order(Constant.BYTEORDER)
							.putInt(parameter.getTmNum()).put(parameter.getTmType()).put(parameter.getTmLevel())
							.putInt(tmSource.length).put(tmSource).array());
				}
			}
		}
		return out.toByteArray();
	}

	/**
	 * The root is named by the first map's "#1"; a map with "#2" puts its elements under a child of
	 * that name, a map without it straight under the root.
	 */
	private byte[] packXmlData(XmlData xmlData) {
		List<Map<String, String>> contain = xmlData.getContain();
		// Only the first map names the root; an empty contain list throws
		// IndexOutOfBoundsException here.
		Element root = new Element(contain.get(0).get("#1"));
		for (Map<String, String> line : contain) {
			Element parent = root;
			if (line.get("#2") != null) {
				parent = new Element(line.get("#2"));
				root.addContent(parent);
			}
			for (Map.Entry<String, String> entry : line.entrySet()) {
				// Keys starting with '#' carry element names, not data; every other entry becomes
				// one text child, in the map's iteration order.
				if (!entry.getKey().startsWith("#")) {
					parent.addContent(new Element(entry.getKey()).setText(entry.getValue()));
				}
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			// output declares IOException, which is rethrown unchecked so pack needs no throws
			// clause.
			new XMLOutputter(Format.getCompactFormat().setEncoding(Constant.ENCODING)).output(new Document(root), out);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return out.toByteArray();
	}
}
