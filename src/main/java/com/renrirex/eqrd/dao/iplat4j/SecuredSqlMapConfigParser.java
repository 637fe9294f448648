/*
 * Builds SqlMap clients whose delegate, client and per-map parser are the secured variants. The
 * constructor swaps the delegate, type handler factory and client in the shared parse state right
 * after the superclass sets that state up. The overridden sqlMap handler then parses each
 * referenced map file with SecuredSqlMapParser into that same state, so statements from every
 * sqlMap entry land in the secured delegate.
 */
package com.renrirex.eqrd.dao.iplat4j;

import com.renrirex.iplat4j.dao.ibatis.sqlmap.engine.builder.xml.SqlMapConfigParser;
import com.ibatis.common.resources.Resources;
import com.ibatis.common.xml.Nodelet;
import com.ibatis.common.xml.NodeletUtils;
import com.ibatis.sqlmap.client.SqlMapException;
import com.ibatis.sqlmap.engine.builder.xml.XmlConverter;

import java.io.Reader;
import java.util.Properties;

import org.w3c.dom.Node;

/**
 * 扩展{@link com.renrirex.iplat4j.dao.ibatis.sqlmap.engine.builder.xml.SqlMapConfigParser}，
 * 使用{@link SecuredSqlMapExecutorDelegate}、{@link SecuredSqlMapClient}和{@link SecuredSqlMapParser}。
 *
 * @see com.renrirex.iplat4j.dao.ibatis.sqlmap.engine.builder.xml.SqlMapConfigParser
 */
public class SecuredSqlMapConfigParser extends SqlMapConfigParser {

	public SecuredSqlMapConfigParser() {
		this(null, null);
	}

	/**
	 * Constructor to use with custom XML converters
	 * 
	 * @param sqlMapConfigConv
	 *            - custom XML converter for the SqlMapConfig file
	 * @param sqlMapConv
	 *            - custom XML converter for the SqlMap files
	 */
	public SecuredSqlMapConfigParser(XmlConverter sqlMapConfigConv, XmlConverter sqlMapConv) {
		super(sqlMapConfigConv, sqlMapConv);

		SecuredSqlMapExecutorDelegate delegate = new SecuredSqlMapExecutorDelegate();
		// The type handler factory is taken from the new delegate, so handlers registered while
		// parsing belong to the delegate that the client uses.
		vars.delegate = delegate;
		vars.typeHandlerFactory = vars.delegate.getTypeHandlerFactory();
		vars.client = new SecuredSqlMapClient(delegate);
	}

	protected void addSqlMapNodelets() {
				parser.addNodelet("/sqlMapConfig/sqlMap",
				new Nodelet() {
					public void process(Node node) throws Exception {
						vars.errorCtx.setActivity("loading the SQL Map resource");

						// Attribute values are resolved against the properties loaded so far, so
						// ${...} placeholders in resource or url are substituted.
						Properties attributes = NodeletUtils.parseAttributes(node,
								vars.properties);
						String resource = attributes.getProperty("resource");
						String url = attributes.getProperty("url");
						Reader reader = null;
						// resource wins when both attributes are present. With neither attribute,
						// parsing stops with SqlMapException.
						if (resource != null) {
							vars.errorCtx.setResource(resource);
							reader = Resources.getResourceAsReader(resource);
						} else if (url != null) {
							vars.errorCtx.setResource(url);
							reader = Resources.getUrlAsReader(url);
						} else {
							throw new SqlMapException(
									"The <sqlMap> element requires either a resource or a url attribute.");
						}

						// A custom converter passed to the two-argument constructor rewrites the
						// map XML before it is parsed.
						if (vars.sqlMapConv != null) {
							reader = vars.sqlMapConv.convertXml(reader);
						}

						new SecuredSqlMapParser(vars).parse(reader);

					}
				});
	}

}
