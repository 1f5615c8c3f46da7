/*
 * Parses config/connector/connector.xml under the project path with JDOM and registers one
 * ConnectObj per connector element in ConnectConfig. ManageServer.init runs only after every
 * connector is stored. Errors are logged and not rethrown, so a bad file can leave the registry
 * partly filled or empty.
 */
package com.caldanor.protocol.server.config;

import com.caldanor.protocol.startup.ManageServer;
import com.xpoplarsoft.framework.load.Load;
import com.xpoplarsoft.framework.startup.FrameStartup;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.input.SAXBuilder;

public class ConnectorConfigLoad implements Load{
	private static Log log = LogFactory.getLog(ConnectorConfigLoad.class);

	@Override
	public void load(Map map) {
		if (log.isInfoEnabled()) {
			log.info("[ConnectorConfigLoad]启动开始");
		}
		String filePath = FrameStartup.PROJECT_PATH + "config/connector/connector.xml";
		// 创建SAXBuilder
		SAXBuilder builder = new SAXBuilder();
		// 不解析外部实体
		builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		try {
			// 解析XML，得到Document对象
			Document doc = builder.build(new File(filePath));
			load(doc);
		}catch (Exception e) {
			if(log.isErrorEnabled()) {
				log.error("解析[connector.xml]配置文件发生异常",e);
			}
		}
	}

	/**
	 * Can also be called directly with an already parsed document; handling is the same as for the
	 * file.
	 */
	public static void load(Document doc) {
		try {
			ConnectConfig config = ConnectConfig.getInstance();
			Element rootEl  = doc.getRootElement(); 
			List<Element> connectorList = rootEl.getChildren("connector");
			for (Element e1 : connectorList) {
				String connectName = e1.getAttributeValue("name");
				String startup	= e1.getAttributeValue("startup");
				String classImpl = e1.getAttributeValue("classImpl");
				ConnectObj connectObj = new ConnectObj();
				connectObj.setName(connectName);
				connectObj.setClassImpl(classImpl);
				// startup stays false when the attribute is missing or empty, and
				// Boolean.parseBoolean gives false for anything but a case-insensitive true.
				if (startup != null && !"".equals(startup)) {
					connectObj.setStartup(Boolean.parseBoolean(startup));
				}
				List<Element> paramList = e1.getChildren("param");
				for ( Element e2 : paramList) {
					String name = e2.getAttributeValue("name");
					String value = e2.getAttributeValue("value");
					// A repeated param name overwrites the earlier value; a missing value
					// attribute stores null.
					connectObj.setParameter(name, value);
				}
				if(log.isDebugEnabled()) {
					log.debug("connectName =[" + connectName + "]startup=[" + connectObj.getStartup() + "]");
				}
				// A connector with no name attribute goes under a null key, and a later connector
				// with the same name replaces the earlier one.
				config.setParameter(connectName, connectObj);
			}
			//初始化相关的服务监听器
			ManageServer.init();
			
		}catch (Exception e) {
			if(log.isErrorEnabled()) {
				log.error("解析[connector.xml]配置文件发生异常",e);
			}
		}
		
	}

}
