/*
 * Renders a rule flow as a PNG image. Without a "version" parameter, the current rule flow XML is
 * read from the rule artifact held by ObjectManager. With a version, the matching row is fetched
 * through the "rulesDao" history query. In both cases the bytes pass through
 * EncodingHelper.correctEncoding, are parsed into a RuleFlowModel, and JGraphXVisualizer draws
 * them straight into the response stream.
 */
package com.renrirex.eqrd.servlet;

import com.renrirex.eqrd.common.rd.domain.TRdDRuleArtifact;
import com.renrirex.eqrd.dao.ManagedObject;
import com.renrirex.eqrd.dao.ObjectManager;
import com.renrirex.eqrd.dao.ObjectProperty;
import com.renrirex.eqrd.dao.ObjectType;
import com.renrirex.eqrd.ruleflow.JGraphXVisualizer;
import com.renrirex.eqrd.ruleflow.RuleFlowModel;
import com.renrirex.iplat4j.core.spring.SpringApplicationContext;
import com.renrirex.iplat4j.dao.Dao;
import com.renrirex.iplatrules.commons.util.EncodingHelper;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.xml.sax.SAXException;

public class RuleFlowViewer extends HttpServlet {

	private static final long serialVersionUID = 1L;

    public void service(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
    	String ruleFlowId = request.getParameter("ruleFlowId");
    	String version = request.getParameter("version");
    	response.setContentType("image/png");
    	
    	byte[] flowXml = null;
    	// A missing history version gives 404, but empty current content only yields an empty body
    	// with the image/png type already set.
    	if(version == null) {
        	ObjectManager	om		= ObjectManager.getInstance();
        	ManagedObject	mobj	= om.getObject(ObjectType.OT_RuleArtifact, ruleFlowId);
        	flowXml	= EncodingHelper.correctEncoding((byte[])mobj.getProperty(ObjectProperty.RuleFlowXml));
    	}
    	else {
        	flowXml = getRuleFlowContent(ruleFlowId, version);
        	if (flowXml == null) {
        		response.sendError(HttpServletResponse.SC_NOT_FOUND);
        		return;
        	}
    	}
        
        // Null or zero-length content writes nothing, leaving a normal response with no image.
        if (flowXml != null && flowXml.length != 0) {
            try {
        		RuleFlowModel flowModel = new RuleFlowModel(new ByteArrayInputStream(flowXml));
        		JGraphXVisualizer.createPNG(flowModel, response.getOutputStream());
			} catch (SAXException e) {
				e.printStackTrace();
				// Once the PNG writer has flushed bytes the status can no longer change, so the
				// error is sent only while the response is uncommitted.
				if (!response.isCommitted()) {
					response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
				}
			}
        }    	
    }
    
	/**
	 * Queries history by artifact id and version; returns null when no row matches, and uses the
	 * first row when several do.
	 */
	private byte[] getRuleFlowContent(String ruleFlowId, String version) {
		Dao dao = (Dao)SpringApplicationContext.getBean("rulesDao");
		Map map = new HashMap();
		map.put("ruleArtifactId",ruleFlowId);
		map.put("version",version);
		List list = dao.query("teqRdDRuleArtifactHistory.query",map);
		if (list == null || list.isEmpty()) {
			return null;
		}
		TRdDRuleArtifact rf = (TRdDRuleArtifact)list.get(0);
		byte[] res = rf.getContent();
		return EncodingHelper.correctEncoding(res);
	}
}
