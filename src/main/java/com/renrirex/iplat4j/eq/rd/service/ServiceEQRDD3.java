/*
 * Builds a rule base publish package for the rule application and rule base held in the user
 * session, and records the outcome as stored messages. anlysis checks the session values and the
 * rule base table, then runs the builder between setUp and tearDown. It saves the builder's error
 * messages, plus the stack trace of any exception, under the rule base ID through the analysis
 * helper. query reads the messages stored for the session's rule base and turns their count into a
 * pass or fail status, so its result reflects the last anlysis run. setRuleBaseId copies the
 * session rule base ID into the request.
 */
package com.renrirex.iplat4j.eq.rd.service;

import com.renrirex.eqrd.builder.RuleBasePublishPackageBuilder;
import com.renrirex.eqrd.common.rd.domain.TRdDMessage;
import com.renrirex.eqrd.common.rd.domain.TRdDRuleBase;
import com.renrirex.eqrd.helper.RuleBaseAnalysisHelper;
import com.renrirex.eqrd.helper.RuleBaseHelper;
import com.renrirex.iplat4j.core.ei.EiBlock;
import com.renrirex.iplat4j.core.ei.EiInfo;
import com.renrirex.iplat4j.core.threadlocal.UserSession;
import com.renrirex.iplat4j.ep.ServiceEPBase;
import com.renrirex.iplat4j.logging.Logger;
import com.renrirex.iplat4j.logging.LoggerFactory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *描 述： 自动维护规则库<br><br>
 */
public class ServiceEQRDD3 extends ServiceEPBase {

	private static Logger logger = LoggerFactory
			.getLogger(ServiceEQRDD3.class);

	/**
	 * Used by anlysis to store the build messages keyed by rule base ID.
	 */
	private RuleBaseAnalysisHelper helper = new RuleBaseAnalysisHelper();
	private RuleBaseHelper ruleBaseHelper = new RuleBaseHelper();

	/**
	 * 初始化页面载入时执行的方法
	 * 
	 * @param inInfo
	 * @return
	 */
	public EiInfo initLoad(EiInfo inInfo) {
		logger.debug("initLoad(EiInfo) - start");
		EiInfo outInfo = new EiInfo();
		logger.debug("initLoad(EiInfo) - end");
		return outInfo;
	}

	/**
	 * 规则库发布包构建逻辑
	 * 
	 * @param inInfo
	 * @return
	 */
	public EiInfo anlysis(EiInfo inInfo) {
		// 获取Session中的规则应用ID
		String appId = (String) UserSession.getInSessionProperty("ruleAppId");
		// 获取Session中的规则库ID
		String ruleBaseId = (String) UserSession
				.getInSessionProperty("ruleBaseId");
		// 获取Session中的发布包标识
		String buildRuleBase = (String) UserSession
				.getInSessionProperty("buildRuleBase");
		// 如果Session中已有发布包标识则直接返回inInfo
		if (buildRuleBase != null && !"".equals(buildRuleBase.trim())) {
			// A non-blank buildRuleBase value in the session skips the build and returns the
			// request unchanged, with no status or message set.
			return inInfo;
		}
		// 如果规则应用ID不存在，返回错误,提示‘无规则应用,请创建规则应用！’
		if (appId != null && !"".equals(appId)) {
			// Raw map used as the DAO query parameters, with appId as the only criterion.
			Map map = new HashMap();
			map.put("appId", appId);
			// 在TRdDRuleBase表中查找appId对应的规则库
			List queryRuleBaseNameList = dao.query(
					"teqRdDRuleBase.queryRuleBaseName", map);
			// 若无规则库，返回错误提示‘无规则库’
			if (queryRuleBaseNameList == null
					|| (queryRuleBaseNameList != null && queryRuleBaseNameList
							.size() == 0)) {
				// A null result and an empty result both count as no rule base, and status -1
				// marks the failure for the page.
				inInfo.setStatus(-1);
				inInfo.setMsg("规则应用下无规则库,请重新选择规则应用！");
				return inInfo;
			}
			// 若无规则库ID，返回错误提示‘用户无查看规则库权限’
			if (ruleBaseId == null || "".equals(ruleBaseId)) {
				inInfo.setStatus(-1);
				inInfo.setMsg("用户无查看规则库权限,请重新选择规则应用！");
				return inInfo;
			}
			// start job
			// 记录开始时间
			long start = System.currentTimeMillis();
			// 创建发布包构建器
			RuleBasePublishPackageBuilder builder = new RuleBasePublishPackageBuilder(
					appId, ruleBaseId, null, null);
			builder.setUp();
			// 检查发布包构建过程是否失败的标识
			boolean flag = false;
			// 存储构建过程错误信息的对象
			StringBuffer sb = new StringBuffer();
			// Build failures are not rethrown. The exception's stack frames are joined with a
			// newline between frames and none after the last, and the request still returns
			// normally. On success the elapsed time is printed in whole seconds by integer
			// division, so 2500 ms prints 2.
			try {
				// 开始构建规则库
				builder.buildRuleBasePublishPackage();
				// 记录构建结束时间
				long end = System.currentTimeMillis();
				// 打印构建耗时（秒）
				System.out.println("构建规则库发布包:" + (end - start) / 1000);
			} catch (Exception e) {
				e.printStackTrace();
				// 构建失败标识 置true
				flag = true;
				StackTraceElement[] ste = e.getStackTrace();
				for (int i = 0; i < ste.length; i++) {
					String msg = ste[i].toString();
					if (i < ste.length - 1) {
						sb.append(msg + "\n");
					} else {
						sb.append(msg);
					}
				}
			}
			// 获取规则库构建过程中的错误信息
			List<String> msgs = builder.getErrMsg();
			// 获取规则库对象
			TRdDRuleBase ruleBase = ruleBaseHelper.getRuleBase(ruleBaseId);
			// This runs only when the build threw. The trace is cut to its first 4000 characters,
			// so a 5200-character trace keeps characters 0 to 3999. It is added as
			// "规则库:<name>#<trace>" only if the rule base record is found; otherwise just the
			// builder's own messages are saved.
			if (flag && sb != null) {
				String message = sb.toString();
				if (message != null) {
					int length = message.length();
					if (length > 4000) {
						message = message.substring(0, 4000);
					}
					if (ruleBase != null) {
						String ruleBaseName = ruleBase.getName();
						msgs.add("规则库:" + ruleBaseName + "#" + message);
					}
				}
			}
			// Messages are saved on every path that reaches the build, whether the build succeeded
			// or failed.
			helper.setMessage(ruleBaseId, msgs);
			// tearDown follows the message save and runs only on paths that called setUp.
			builder.tearDown();
			return inInfo;
		} else {
			inInfo.setStatus(-1);
			inInfo.setMsg("无规则应用,请创建规则应用！");
			return inInfo;
		}
	}

	/**
	 * 查询信息
	 * 
	 * @param inInfo
	 * @return
	 */
	public EiInfo query(EiInfo inInfo) {
		// 获取 session中的 规则库id
		String ruleBaseId = (String) UserSession
				.getInSessionProperty("ruleBaseId");
		TRdDMessage tRdDMessage = new TRdDMessage();
		// 加入查询条件
		inInfo.addBlock("inqu_status");
		// The session rule base ID goes into the first row of the inqu_status block, which is
		// passed to the query as its condition.
		EiBlock blockInqu = inInfo.getBlock("inqu_status");
		blockInqu.addRow();
		Map map1 = blockInqu.getRow(0);
		map1.put("ruleBaseId", ruleBaseId);
		// 查询TRdDMessage中的msg信息
		EiInfo outInfo = super.query(inInfo, "teqRdDMessage.query", tRdDMessage);

		// 根据消息类型显示相应的名字
		EiBlock eiBlock = outInfo.getBlock("result");
		List list = eiBlock.getRows();
		if (list != null && list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				Map map2 = (Map) list.get(i);
				String messageType = (String) map2.get("messageType");
				// Only message type "0" is relabelled as 错误 for display; any other code passes
				// through unchanged.
				if ("0".equals(messageType)) {
					map2.put("messageType", "错误");
				}
			}
		}
		// Every returned row counts as an error. For example, 3 rows give status -1 and
		// "验证失败，存在3条错误消息！". With 0 rows the status is left as it is and success is reported.
		int count = outInfo.getBlock("result").getRowCount();
		if (count > 0) {
			outInfo.setStatus(-1);
			outInfo.setMsg("验证失败，存在" + count + "条错误消息！");
		} else {
			outInfo.setMsg("验证成功！");
		}
		return outInfo;
	}

	/**
	 * Gives the page the session's rule base ID as the ruleBaseId attribute, which is null if the
	 * session holds none.
	 */
	public EiInfo setRuleBaseId(EiInfo inInfo) {
		String ruleBaseId = (String) UserSession
				.getInSessionProperty("ruleBaseId");
		inInfo.set("ruleBaseId", ruleBaseId);
		return inInfo;
	}
}
