package com.renrirex.eqrd.brl.translation;

import com.renrirex.eqrd.brl.df.JudgeToken;
import com.renrirex.eqrd.brl.df.action.ActionToken;
import com.renrirex.eqrd.brl.df.action.HelperMethodToken;
import com.renrirex.eqrd.brl.df.action.InstanceMethodToken;
import com.renrirex.eqrd.brl.df.action.MultiActionToken;
import com.renrirex.eqrd.brl.df.condition.ConditionToken;
import com.renrirex.eqrd.brl.df.condition.MultiConditionToken;
import com.renrirex.eqrd.brl.df.predefinition.PredefinitionToken;
import com.renrirex.eqrd.brl.df.predefinition.VarBindToken;
import com.renrirex.eqrd.brl.df.predefinition.VariableSetToken;
import com.renrirex.eqrd.brl.df.rule.Rule;
import com.renrirex.eqrd.brl.df.value.ConstantToken;
import com.renrirex.eqrd.brl.df.value.EnumerationToken;
import com.renrirex.eqrd.brl.df.value.MemberToken;
import com.renrirex.eqrd.brl.df.value.ParamToken;
import com.renrirex.eqrd.brl.df.value.PlaceHolderToken;
import com.renrirex.eqrd.brl.df.value.ValueToken;

/**
 * One method per rule element kind. Every method returns Object, so the form of the translated
 * output is set by the implementing class, and callers must cast to whatever that class produces.
 */
public interface BusinessRuleTranslator {
  /**
   * Entry point for a whole rule; the other methods handle the tokens a rule is built from.
   */
  Object translateRule(Rule rule);

  Object translateMultiActionToken(MultiActionToken multiActionToken);

  Object translateMultiConditionToken(MultiConditionToken multiConditionToken);

  Object translateActionToken(ActionToken actionToken);

  Object translateConditionToken(ConditionToken conditionToken);

  Object translateMemberToken(MemberToken memberToken);

  Object translateJudgeToken(JudgeToken judgeToken);

  Object translateValueToken(ValueToken valueToken);

  Object translateConstantToken(ConstantToken constToken);

  Object translateParamToken(ParamToken param);

  Object translateInstanceMethodToken(InstanceMethodToken instanceMethodToken);

  Object translateHelperMethodToken(HelperMethodToken helperMethodToken);

  Object translatePredefinitionToken(PredefinitionToken token);

  Object translateVariableSet(VariableSetToken token);

  Object translateEnumerationToken(EnumerationToken token);

  Object truanslateVarBindToken(VarBindToken token);

  Object translatePlaceHolderToken(PlaceHolderToken token);
}
