/*
 * Looks up rule bases and counts what they hold through the shared "rulesDao" DAO. Each method
 * builds a parameter map with one key and runs a single named query. Single-object lookups return
 * the first row or null, and counts return the row count or 0. No state is kept between calls
 * except the DAO reference.
 */
package com.renrirex.eqrd.helper;

import com.renrirex.eqrd.common.rd.domain.TRdDRuleArtifact;
import com.renrirex.eqrd.common.rd.domain.TRdDRuleBase;
import com.renrirex.eqrd.dao.EqrdDao;
import com.renrirex.eqrd.ruleset.selector.RuleArtifactSelector;
import com.renrirex.iplat4j.core.spring.SpringApplicationContext;
import com.renrirex.iplat4j.dao.Dao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RuleBaseHelper {
  
  /**
   * The DAO is fetched from the Spring context when the helper is constructed, so construction
   * depends on a "rulesDao" bean being available. The cast to EqrdDao throws ClassCastException if
   * that bean has another type.
   */
  private Dao dao = (EqrdDao) SpringApplicationContext.getBean("rulesDao");

  public TRdDRuleBase getRuleBase(String ruleBaseId) {
    TRdDRuleBase ruleBase = null;
    Map<String, String> params = new HashMap<String, String>();
    params.put("ruleBaseId", ruleBaseId);
    // Any number of matching rows is accepted and only the first is returned. A null result means
    // no row matched.
    List result = dao.query("teqRdDRuleBase.query", params);
    if (result != null && result.size() > 0) {
      ruleBase = (TRdDRuleBase) result.get(0);
    }
    return ruleBase;
  }

  /**
   * 取得规则库数量
   * 
   * @param appId
   * @return
   */
  public int getRuleBaseAmount(String appId) {
    Map<String, String> params = new HashMap<String, String>();
    params.put("appId", appId);
    // The count query delivers its number as the first row, which is converted through toString
    // and parsed. An empty result makes get(0) throw IndexOutOfBoundsException rather than return
    // 0.
    return Integer.parseInt(dao.query("teqRdDRuleBase.count",params).get(0).toString());
     
  }

  /**
   * 获取主规则流
   * 
   * @param ruleBaseId
   * @return
   */
  public TRdDRuleArtifact getMainRuleFlow(String ruleBaseId) {
    List result = null;
    TRdDRuleArtifact rf = null;
    Map<String, String> params = new HashMap<String, String>();
    params.put("ruleBaseId", ruleBaseId);
    result = dao.query("teqRdDRuleArtifact.mainRFQuery", params);
    if (result != null && result.size() > 0) {
      rf = (TRdDRuleArtifact) result.get(0);
    }
    return rf;
  }

  /**
   * 根据规则库取出所有的规则
   * 
   * @param ruleBaseId
   * @return
   */
  public int getRuleAmount(String ruleBaseId) {
    List result = null;
    Map<String, String> params = new HashMap<String, String>();
    params.put("ruleBaseId", ruleBaseId);
    // The rule count is the size of the full row list, so every matching artifact is loaded only
    // to be counted.
    result = dao.query("teqRdDRuleArtifact.ruleQuery", params);
    if (result != null && result.size() > 0) {
      return result.size();
    }
    return 0;
  }

  /**
   * 根据规则规则制品查询规则制品
   * 
   * @param ruleBaseId
   * @param ruleSelector
   * @return
   */
  @SuppressWarnings({"unchecked", "rawtypes"})
  public int getRuleAmount(String ruleBaseId, RuleArtifactSelector ruleSelector) {
    List result = null;
    Map<String, String> params = new HashMap<String, String>();
    params.put("ruleBaseId", ruleBaseId);
    result = dao.query("teqRdDRuleArtifact.ruleQuery", params);
    // Without a selector every row counts. With a selector, only the artifacts it allows are
    // counted: for example, 10 rows of which the selector accepts 3 give 3.
    if (ruleSelector == null) {
      if (result != null && result.size() > 0) {
        return result.size();
      }
      return 0;
    } else {
      List<TRdDRuleArtifact> rules = new ArrayList<TRdDRuleArtifact>();
      for (Object rule : result) {
        if (ruleSelector.isRuleArtifactAllowed((TRdDRuleArtifact) rule)) {
          rules.add((TRdDRuleArtifact) rule);
        }
      }
      return rules.size();
    }
  }

  /**
   * @param ruleBaseId
   * @return
   */
  public boolean isHasMainRuleFlow(String ruleBaseId) {
    List result = null;
    Map<String, String> params = new HashMap<String, String>();
    params.put("ruleBaseId", ruleBaseId);
    // This runs the same query as getMainRuleFlow, so it is true exactly when that method would
    // return a non-null artifact.
    result = dao.query("teqRdDRuleArtifact.mainRFQuery", params);
    if (result != null && result.size() > 0) {
      return true;
    }
    return false;
  }

  /**
   * 获取规则包数量
   * 
   * @param ruleBaseId
   * @return
   */
  public int getRulePkgAmount(String ruleBaseId) {
    Map kv = new HashMap();
    kv.put("ruleBaseId", ruleBaseId);
    List result = dao.query("teqRdDRulePkg.query",kv);
    if (result != null && result.size() > 0) {
      return result.size();
    }
    return 0;
  }
}
