/*
 * Supports publishing a rule base: it reads publish packages, validates baselines, decides whether
 * a package must be rebuilt, and deploys a built ruleset to the rule engine over HTTP. The
 * one-argument deployRuleset loads the rule base and its app, then has
 * RuleBasePublishPackageBuilder produce the package bytes and collect errors. Only when there are
 * no errors does it call the six-argument overload, which streams the bytes to the engine's
 * "/rulesetdeploy" endpoint through a pipe fed by a separate thread. Build failures come back as a
 * list of messages, while failures of the HTTP call are thrown.
 */
package com.renrirex.eqrd.helper;

import com.renrirex.eqrd.builder.RuleBasePublishPackageBuilder;
import com.renrirex.eqrd.common.rd.domain.TRdDRuleApp;
import com.renrirex.eqrd.common.rd.domain.TRdDRuleBase;
import com.renrirex.eqrd.common.rd.domain.TRdDRuleBasePubPkg;
import com.renrirex.iplat4j.core.exception.PlatException;
import com.renrirex.iplat4j.core.spring.SpringApplicationContext;
import com.renrirex.iplat4j.dao.Dao;
import com.renrirex.iplat4j.logging.Logger;
import com.renrirex.iplat4j.logging.LoggerFactory;
import com.renrirex.iplatrules.commons.brlutils.IOUtils;
import com.renrirex.iplatrules.commons.util.EqErrorDefs;
import com.renrirex.iplatrules.commons.util.EqException;
import com.renrirex.iplatrules.commons.util.GenericEqException;

import java.io.IOException;
import java.io.InputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.methods.InputStreamRequestEntity;
import org.apache.commons.httpclient.methods.PostMethod;

public class RuleBasePubPkgHelper {

  private static Logger logger = LoggerFactory.getLogger(RuleBasePubPkgHelper.class);

  private Dao dao = (Dao) SpringApplicationContext.getBean("rulesDao");

  public TRdDRuleBasePubPkg getBasePubPkg(String pubPkgId) {
    TRdDRuleBasePubPkg ruleBasePubPkg = null;
    Map map = new HashMap();
    map.put("pubPkgId", pubPkgId);
    List ruleList = dao.query("teqRdDRuleBasePubPkg.query", map);
    // Exactly one row is required; zero matches and several matches both yield null.
    if (ruleList != null && ruleList.size() == 1) {
      ruleBasePubPkg = (TRdDRuleBasePubPkg) ruleList.get(0);
    }
    return ruleBasePubPkg;
  }

  // ruleset 发布
  public List<String> deployRuleset(String ruleBaseId) {
    List<String> errMsgs = new ArrayList<String>();
    RuleAppHelper appHelper = new RuleAppHelper();
    RuleBaseHelper baseHelper = new RuleBaseHelper();
    TRdDRuleBase base = baseHelper.getRuleBase(ruleBaseId);
    TRdDRuleApp app = appHelper.getRuleApp(base.getAppId());
    RuleBasePublishPackageBuilder builder =
        new RuleBasePublishPackageBuilder(base.getAppId(), base.getRuleBaseId());
    try {
      builder.setUp();
      // setUp must run before getPubPkgContent, and tearDown runs on both the success path and the
      // EqException path. Builder errors are checked only after tearDown, and when any are present
      // the method returns before anything is sent.
      byte[] ruleset = builder.getPubPkgContent();
      builder.tearDown();
      if (builder.getErrMsg().size() > 0) {
        errMsgs.addAll(builder.getErrMsg());
        return errMsgs;
      }
      // The server address comes from EqrdConfigProperty.EQRR_URL, and the overload appends
      // "/rulesetdeploy" to it.
      this.deployRuleset(EqrdConfigProperty.EQRR_URL, ruleset, app.getLabel(), app.getName(),
          base.getLabel(), base.getName());
    } catch (EqException e) {
      builder.tearDown();
      e.printStackTrace();
      errMsgs.add(e.getMessage());
    }
    return errMsgs;
  }

  // 调用引擎部署服务
  public void deployRuleset(String svrURL, final byte[] ruleset, String appLabel, String appName, String rsLabel,
      String rsName) {
    String deployServletUrl = svrURL + "/rulesetdeploy";
    // The request body is read from a PipedInputStream while a separate thread writes the ruleset
    // into the connected output end. Java pipes are meant to be used from two threads; writing
    // every byte on this thread before executing the request could block once the pipe buffer
    // fills.
    final PipedOutputStream pipedOutputStream = new PipedOutputStream();
    PipedInputStream pipedInputStream = null;
    PostMethod post = new PostMethod(deployServletUrl);
    try {
      pipedInputStream = new PipedInputStream(pipedOutputStream);
      // 创建请求实体
      post.setRequestEntity(new InputStreamRequestEntity(pipedInputStream,
          "application/xml"));
    } catch (IOException e) {
      logger.warn(e.getMessage());
      throw new GenericEqException(e);
    }
    // The writer closes its end after the last byte so that the request entity sees end of stream.
    // An exception in this thread is logged and thrown only within the thread, not to the caller.
    new Thread() {
      public void run() {
        try {
          pipedOutputStream.write(ruleset);
          pipedOutputStream.close();
        } catch (Exception e) {
          logger.warn(e.getMessage());
          throw new GenericEqException(e);
        }
      }
    }.start();
    HttpClient httpClient = new HttpClient();
    int statusCode = 0;
    try {
      // 获取响应状态码
      statusCode = httpClient.executeMethod(post);
      // A non-200 status is thrown inside the try, so the catch below rewraps it as
      // RulesetDeployError carrying the original message.
      if (statusCode != HttpStatus.SC_OK) {
        throw new GenericEqException(EqErrorDefs.UnavailableEqrrError, svrURL, statusCode + "",
            HttpStatus.getStatusText(statusCode));
      }
      // 直接获取返回的流
      InputStream in = post.getResponseBodyAsStream();
      // The engine signals success with an empty body, and any text it returns is taken as the
      // error message.
      String errMsg = IOUtils.convertStreamToString(in);
      if (errMsg == null || errMsg.length() == 0) {
        // 操作合法，直接返回
        return;
      } else {
        // 操作非法，提示用户
        throw new GenericEqException(EqErrorDefs.RulesetDeployError, errMsg);
      }
    } catch (Exception e) {
      logger.warn(e.getMessage());
      throw new GenericEqException(EqErrorDefs.RulesetDeployError, e.getMessage());
    } finally {
      // 释放连接
      post.releaseConnection();
      // Closing the input end lets a writer still waiting on the pipe fail and finish.
      try {
        pipedInputStream.close();
      } catch (IOException e) {
        logger.warn(e.getMessage());
      }
    }
  }

  /**
   * 检查规则基线
   * 
   * @param map
   */
  public void checkBaseline(Map map) {
    String baseline = (String) map.get("baseline");
    String tempBs;
    if (baseline == null) {
      throw new PlatException("【基线】不能为空！");
    }
    try {
      // getBytes uses the platform default charset, and 8859_1 maps each byte to one char, so
      // tempBs has one char per encoded byte. For example, with UTF-8 as the default, "ab中" gives
      // 5 bytes against 3 chars and is rejected as containing Chinese.
      tempBs = new String(baseline.getBytes(), "8859_1");// 按8859_1重新解码字符串的字节
    } catch (UnsupportedEncodingException e) {
      throw new PlatException("无法将字符串转换为8859_1字节数组!");
    }
    if (baseline.length() < tempBs.length()) {
      throw new PlatException("[基线]字段不能为中文!");
    }
    // The 2 to 32 limits are applied to this byte-based length, which matches the character count
    // for text that passed the check above.
    if (tempBs.length() < 2) {
      throw new PlatException("[基线]字段长度至少有2位!");
    }
    if (tempBs.length() > 32) {
      throw new PlatException("[基线]字段超长，限制字符长度32位!");
    }

    // The pattern is a letter followed by one or more letters, digits or underscores. "a_1"
    // matches, while "1ab", "a-b" and the single letter "a" do not.
    Pattern pattern = Pattern.compile("^[a-zA-Z]([a-zA-Z0-9]|[_])+$"); // 编译正则表达式
    Matcher matcher = pattern.matcher(baseline);
    if (!matcher.matches()) {
      throw new PlatException("非法[基线]字段!必须以字母开头，后面跟字母，数字，“_”组成");
    }

  }

  /**
   * 判断规则是否要重新构建
   * 
   * @param pubPkgId
   * @param ruleBaseId
   * @param ruleBaseline
   * @return
   */
  public boolean isNeedRebuild(String pubPkgId, String ruleBaseId, String ruleBaseline) {
    boolean isNeedRebuild = false;
    Map params = new HashMap();
    params.put("pubPkgId", pubPkgId);
    List<TRdDRuleBasePubPkg> pubpkgList = dao.query("teqRdDRuleBasePubPkg.query", params);
    if (pubpkgList != null && pubpkgList.size() == 1) {
      TRdDRuleBasePubPkg pkg = pubpkgList.get(0);
      // Rebuild is reported only when exactly one package row exists and its rule base id or
      // baseline differs from the arguments; no row or several rows give false. For example, a
      // package stored with baseline "v1" checked against "v2" returns true.
      if (pkg.getRuleBaseId().equals(ruleBaseId) && pkg.getBaseline().equals(ruleBaseline)) {
        isNeedRebuild = false;
      } else {
        isNeedRebuild = true;
      }
    }
    return isNeedRebuild;
  }

  /**
   * 获取规则库名称
   * 
   * @param appId
   * @param ruleBaseId
   * @return
   */
  @SuppressWarnings({"unchecked", "rawtypes"})
  public List<Map<String, String>> getRuleBaseNameList(String appId, String ruleBaseId) {
    Map map = new HashMap();
    map.put("appId", appId);
    map.put("ruleBaseId", ruleBaseId);
    // Both ids go into the parameter map, and the named query decides how they filter the returned
    // names.
    return dao.query("teqRdDRuleBase.queryRuleBaseName", map);
  }
}
