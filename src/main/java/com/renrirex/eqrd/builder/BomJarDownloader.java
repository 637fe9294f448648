/*
 * Builds a jar of compiled business-model classes for one view domain and sends it to the browser.
 * download takes bomViewDomainId from the request. genBomJars looks up the domain's model
 * references through the rulesDao statement, gets each model's class bytes from BomBuilder and
 * writes them as jar entries into a file from fileManager. FileUploadManager then sends that path
 * in the response. isValidBomView runs the same lookup as a pre-check, and it and genBomJars add
 * messages to errorMsg for getErrorMsg; download calls fileManager.setUp before building and
 * tearDown in its finally block.
 */
package com.renrirex.eqrd.builder;

import com.renrirex.eqrd.common.rd.domain.TRdDBomRef;
import com.renrirex.eqrd.common.rd.domain.TRdDBomViewDomain;
import com.renrirex.eqrd.helper.BomHelper;
import com.renrirex.iplat4j.core.exception.PlatException;
import com.renrirex.iplat4j.core.spring.SpringApplicationContext;
import com.renrirex.iplat4j.dao.Dao;
import com.renrirex.iplat4j.upload.FileUploadManager;
import com.renrirex.iplatrules.commons.util.FileManager;
import com.renrirex.iplatrules.commons.util.GenericEqException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.PageContext;

import org.apache.log4j.Logger;

/**
 * <p>Title: BomJarDownloader</p>
 * <p>description: 下载视图域中的业务模型JAR组件</p>
 */
public class BomJarDownloader {

	/**
	 * Looked up from the Spring context for each new instance; isValidBomView and genBomJars both
	 * query it with "teqRdDBomRef.query" keyed by bomViewDomainId.
	 */
	private Dao dao = (Dao) SpringApplicationContext.getBean("rulesDao");
	private FileUploadManager manager = new FileUploadManager();
	private FileManager fileManager = new FileManager();
	/**
	 * Messages build up for the life of the instance; nothing here clears the list, so getErrorMsg
	 * reports every message gathered so far.
	 */
	private List<String> errorMsg = new ArrayList<String>();
	
	private static final Logger logger= Logger.getLogger(BomJarDownloader.class);

	public BomJarDownloader() {
		this.fileManager = new FileManager();
	}

	/**
	 * @param pageContext
	 *            页面上下文对象
	 * 下载视图域对应的JAR组件
	 */
	public void download(PageContext pageContext) {
		
		// setUp has to come before genBomJars, which asks fileManager for the bom.jar file; the
		// finally block runs tearDown even when building or sending throws.
		fileManager.setUp();
		try {
		HttpServletRequest req = ((HttpServletRequest) pageContext.getRequest());
		String bomViewDomainId = req.getParameter("bomViewDomainId");
		
		// 生成bomView的jar组件，并返回jar组件路径
		String filePath = genBomJars(bomViewDomainId);

		// Stays false when filePath is null, meaning the domain had no model references or one
		// lacked a bomId; that case only logs "failed" and raises nothing.
		boolean flag = false;
		try {
			flag = downloadBomJarFromServer(pageContext, filePath);
		} catch (IOException e) {
			logger.debug(e);
			throw new GenericEqException("导出业务模型 JAR-错误:"+e.getMessage());
		} 
		// 下载失败
		if (!flag) {
			logger.debug("download bom [ "+bomViewDomainId+"] - failed");
		}
		// 下载成功
		else {
			logger.debug("download bom [ "+bomViewDomainId+"] - success");
		}
		} finally {
			// 清除文件，即删除产生的jar组件
			fileManager.tearDown();
		}
	}
	
	/**
	 * @param pageContext 页面上下文对象
	 * @param filePath bom.jar的服务端路径
	 * @return boolean 下载结果
	 * @throws IOException
	 */
	private boolean downloadBomJarFromServer(PageContext pageContext, String filePath) throws IOException {
		// 文件不存在
		if (filePath == null) {
			// No jar is written here, but flushing still commits the response.
			pageContext.getResponse().flushBuffer();
			return false;

		}
		boolean flag = manager.downloadFromServerToClient(filePath,pageContext);
		pageContext.getResponse().flushBuffer();
		return flag;
	}

	/**
	 * @param pageContext
	 *            页面上下文对象
	 * @return boolean 是否含有业务模型
	 * 在界面中获取视图域对象ID，查询该视图域ID对应的业务模型数据
	 */
	public boolean isValidBomView(PageContext pageContext) {
		HttpServletRequest request = ((HttpServletRequest) pageContext.getRequest());
		// 进入视图域后，在界面中获取视图域对象ID
		String bomViewDomainId = request.getParameter("bomViewDomainId");
		Map<String, String> map = new HashMap<String, String>();
		map.put("bomViewDomainId", bomViewDomainId);
		// An empty result means no business model is configured for the domain; the rows
		// themselves are not used here.
		List<?> bomrefList = dao.query("teqRdDBomRef.query", map);
		if (bomrefList.size() == 0) {
			this.errorMsg.add("视图域中不含业务模型,请先配置视图域!");
			
			logger.warn("导出业务模型 JAR-错误：视图域中不含业务模型,请先配置视图域!");
			return false;
		}
		return true;
	}

	/**
	 * 生成视图域中对应的业务模型的jar包
	 * @param bomViewDomainId
	 * @return	bom.jar的服务端路径
	 */
	public String genBomJars(String bomViewDomainId) {
		
		logger.debug(" - 生成业务模型 JAR - start");
		
		// Stays null when no view domain matches the id, and BomBuilder is then constructed with
		// null.
		String appId = null;
		// 根据视图域对象ID获取视图域对象实体TRdDBomViewDomain
		TRdDBomViewDomain bomView = new BomHelper().getBomViewDomainByBomViewDomainId(bomViewDomainId);
		if (bomView != null) {
			appId = bomView.getBomBaseId();
		}
		File bomJarFile = null;
		bomJarFile = fileManager.newFile("bom.jar");			// bom.jar的位置
		String bomJarFilePath = bomJarFile.getAbsolutePath();	// bom.jar的位置
		Map<String, String> map = new HashMap<String, String>();
		map.put("bomViewDomainId", bomViewDomainId);
		List<?> lstbref =  dao.query("teqRdDBomRef.query", map);
		// 必须先在视图域配置中，配置业务模型
		if (lstbref.size() == 0) {
			
			logger.warn("导出业务模型 JAR-错误：视图域中不含业务模型,请先配置视图域!");
			return null;
		}
		
		// 将生成jar包写入到服务器上。
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		JarOutputStream jos = null;
		FileOutputStream out = null;
		FileInputStream in = null;
		
		BomBuilder.ClassDef cdef = null;
		try {
			out = new FileOutputStream(bomJarFile);
			jos = new JarOutputStream(out);
			BomBuilder bombuilder = new BomBuilder(appId);
			
			for (int i = 0; i < lstbref.size(); i++) {
				TRdDBomRef bref = (TRdDBomRef) lstbref.get(i);
				// One reference without a bomId stops the whole jar and returns null; the finally
				// block still closes the streams.
				if (bref.getBomId() == null) {
					return null;
				}
				
				// 打成jar包中的class文件，cdef为ClassDef类型
				cdef = bombuilder.getClassDefFromBomId(bref.getBomId());
				// The entry path comes from the qualified name, e.g. "com.x.Order" becomes
				// "com/x/Order.class", the form the class loaders in this package turn back into a
				// dotted name.
				JarEntry je = new JarEntry(cdef.qName.replace('.', '/') + ".class");
				je.setSize(cdef.classData.length);
				jos.putNextEntry(je);
				jos.write(cdef.classData);
			}
			// Closing the jar stream writes the jar's central directory, so the file is only
			// complete after this, before it is read back below.
			jos.close();
			out.close();
			

			int data;
			in = new FileInputStream(bomJarFilePath);
			while ((data = in.read()) != -1) {
				bos.write(data);
			}
			bos.close();
			
		} catch (IOException e) {
			
			logger.debug(e);
			throw new GenericEqException(e);
		} catch (PlatException e) {
			logger.warn(e);
			e.printStackTrace();
			// A PlatException from BomBuilder is logged and recorded, not rethrown, so the loop
			// stops at the failing reference but the method still returns the jar path.
			errorMsg.add(e.getMessage());
		} finally {

			// Streams left open by an early return or an exception are closed here; a failed close
			// is wrapped in GenericEqException.
			if (jos != null) {
				try {
					jos.close();
					jos = null;
				} catch (IOException e) {
					logger.debug(e);
					throw new GenericEqException(e);
				}
			}
			if (out != null) {
				try {
					out.close();
					out = null;
				} catch (IOException e) {
					logger.debug(e);
					throw new GenericEqException(e);
				}
			}
			if (in != null) {
				try {
					in.close();
					in = null;
				} catch (IOException e) {
					logger.debug(e);
					throw new GenericEqException(e);
				}
			}
			if (bos != null) {
				try {
					bos.close();
					bos = null;
				} catch (IOException e) {
					logger.debug(e);
					throw new GenericEqException(e);
				}
			}
		}
		
		logger.debug("生成业务模型 JAR - end");
		
		return bomJarFilePath;
	}

	/**
	 * 获得错误信息
	 * @return
	 */
	public String getErrorMsg() {
		StringBuilder sb = new StringBuilder();
		// Each message is followed by a newline, so two messages "a" and "b" give "a\nb\n"; with
		// none the result is an empty string.
		if (errorMsg != null && errorMsg.size() > 0) {
			for (String str : errorMsg) {
				sb.append(str).append("\n");
			}
		}
		return sb.toString();
	}
}
