/*
 * Writes the readable text of one or more rule artifacts as UTF-8 plain text. The "ruleUuidList"
 * parameter holds uuids separated by '#'. Each artifact's rule XML is fetched from ObjectManager
 * and encoding-corrected. It is then passed to Utils.GetRuleText with a Chinese-locale vocabulary
 * for that artifact's application, and all output is appended to one response.
 */
package com.renrirex.eqrd.servlet;

import com.renrirex.eqrd.dao.ManagedObject;
import com.renrirex.eqrd.dao.ObjectManager;
import com.renrirex.eqrd.dao.ObjectProperty;
import com.renrirex.eqrd.dao.ObjectType;
import com.renrirex.eqrd.translator.Utils;
import com.renrirex.eqrd.vocabulary.EqrdVocabularyFactory;
import com.renrirex.eqrd.vocabulary.Vocabulary;
import com.renrirex.iplatrules.commons.util.EncodingHelper;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Locale;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.xml.sax.InputSource;

public class RuleTextServlet extends HttpServlet {
    private static final long serialVersionUID = 1L;

    public void service(HttpServletRequest request, HttpServletResponse  response) throws ServletException, IOException {
        String  ruleUuidList    = request.getParameter("ruleUuidList");
        
        response.setCharacterEncoding("UTF-8");
        response.setContentType("text/plain; charset=UTF-8");
        // A null or whitespace-only parameter gets a short message instead of rule text.
        if (ruleUuidList == null || ruleUuidList.trim().length() == 0) {
            response.getOutputStream().println("Invalid parameters");
            return;
        }
        
        ObjectManager   om  = ObjectManager.getInstance();
        Vocabulary      voc = null;
        // Example: "a#b" yields two lookups in order, while "a##b" also looks up an empty uuid
        // between them, since split keeps inner empty segments.
        for (String uuid : ruleUuidList.split("#")) {
            ManagedObject mobj    = om.getObject(ObjectType.OT_RuleArtifact, uuid);
            byte[]        ruleXml = (byte[])mobj.getProperty(ObjectProperty.ruleXml);
            ruleXml = EncodingHelper.correctEncoding(ruleXml);
            // Artifacts with no rule XML are skipped silently and add nothing to the output.
            if (ruleXml != null && ruleXml.length != 0) {
                // The vocabulary is fetched per artifact because artifacts in one list may belong
                // to different applications.
                voc = EqrdVocabularyFactory.getVocabulary(mobj.getAppId(), Locale.CHINA);
                try {
                    Utils.GetRuleText(new InputSource(new ByteArrayInputStream(ruleXml)),
                            response.getWriter(), voc);
                } catch (Exception e) {
                    // A failure on one rule prints its stack trace into the response and the loop
                    // continues with the next uuid; errors while printing are ignored.
                    try {
                        e.printStackTrace(response.getWriter());
                    }
                    catch (Throwable __) {}
                }
            }
        }
    }
}
