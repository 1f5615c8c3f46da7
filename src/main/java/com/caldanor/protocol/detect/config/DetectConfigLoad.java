/*
 * Loads config/detect/detect.xml under the project path into the DetectConfig singleton, then
 * starts MasterServer. The root's point_name attribute becomes the point name, and each param
 * child's name and value attributes become one parameter, set in document order. A build error
 * skips startup. Errors inside load(Document) are caught there, so startup still runs on whatever
 * parameters were set.
 */
package com.caldanor.protocol.detect.config;

import com.caldanor.protocol.detect.server.MasterServer;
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

/**
 * 
 * <b>类功能描述</b>
 * 健康检查配置文件
 */
public class DetectConfigLoad implements Load {
	
	private static Log log = LogFactory.getLog(DetectConfigLoad.class);
	/**
	 * 解析配置文件
	 */
	public void load(Map map) {
		if(log.isInfoEnabled()){
			log.info("[DetectConfigLoad]启动开始");
		}
		String filePath = FrameStartup.PROJECT_PATH + "config/detect/detect.xml";
		SAXBuilder builder = new SAXBuilder();
		// 不解析外部实体
		builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		Document doc = null;
		try {
			doc = builder.build(new File(filePath));
			load(doc);
			// Reached only after the file is built; an exception from startup, such as a
			// non-numeric port in MasterServer.start, is caught and logged below.
			this.startup();
		} catch (Exception e) {
			if(log.isErrorEnabled()){
				log.error("解析[detect.xml]配置文件发生异常",e);
			}
		}
		
	}
	
	public static void load(Document doc){
		try{
			Element root = doc.getRootElement();
			DetectConfig detectConfig = DetectConfig.getInstance();
			
			String pointName = root.getAttributeValue("point_name");
			if(log.isDebugEnabled()){
				log.debug("pointName=["+pointName+"]");
			}
			detectConfig.setPointName(pointName);
			
			List<Element> paramList = root.getChildren("param");
			for(Element param : paramList){
				// For <param name="weight" value="10"/> this sets parameter weight to 10; a
				// missing attribute yields null.
				String name = param.getAttributeValue("name");
				String value = param.getAttributeValue("value");
				detectConfig.setParameter(name, value);
			}
		}catch(Exception e){
			if(log.isErrorEnabled()){
				log.error("解析[detect.xml]配置文件发生异常",e);
			}
		}
	}
	
	private void startup() {
		MasterServer masterServer = new MasterServer();
		// A false result means broadcast-address had no colon, and no threads were started.
		boolean state = masterServer.start();
		if(state){
			if(log.isDebugEnabled()){
				log.debug("节点启动成功");
			}
		} else {
			if(log.isErrorEnabled()){
				log.error("节点启动失败");
			}
		}
	}
}
