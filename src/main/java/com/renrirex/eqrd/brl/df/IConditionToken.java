package com.renrirex.eqrd.brl.df;

import com.renrirex.eqrd.brl.df.action.HelperMethodToken;
import com.renrirex.eqrd.brl.df.action.InstanceMethodToken;
import com.renrirex.eqrd.brl.df.value.ConstantToken;
import com.renrirex.eqrd.brl.df.value.ValueToken;

/**
 *
 * 条件元素的基本接口
 *
 */
public interface IConditionToken extends IRuleElement {
    /**
     * 得到该条件的逻辑运算符
     *
     * @return ILogicalToken
     */
    ILogicalToken getLogicalOperator();

    /**
     * 得到左侧操作数
     *
     * @return IValueToken
     */
    IValueToken getFirstValue();

    /**
     * 得到条件的比较符号
     *
     * @return IJudgeToken
     */
    com.renrirex.eqrd.brl.df.IJudgeToken getCompareOperator();

    /**
     * 得到右侧的比较值
     *
     * @return IValueContainerToken
     */
    IValueContainerToken getComparedValue();

    /**
     * 得到该条件是否是第一个条件
     *
     * @return boolean
     */
    boolean isFirstCondition();

    /**
     * 得到条件元素前面的左括号个数
     *
     * @return int
     */
    int getLeftParenthesisNumber();

    /**
     * 得到条件元素前面的右括号个数
     *
     * @return int
     */
    int getRightParenthesisNumber();

    /**
     * 增加一个左括号
     */
    void addOneLeftParenthesis();

    /**
     * 减少一个左括号
     */
    void deleteOneLeftParenthesis();

    /**
     * 增加一个右括号
     */
    void addOneRightParenthesis();

    /**
     * 减少一个右括号
     */
    void deleteOneRightParenthesis();

    /**
     * 只包含一个值的右侧值，一般针对为真、为假的标志位。
     *
     * @return ValueToken
     */
    ValueToken getRightCompareValue();

    /**
     * 左侧的值
     *
     * @return ValueToken
     */
    ValueToken getLeftCompareValue();

    /**
     * 获得单个布尔常量值
     * <p>
     * 比如某个Bean的标志位，一般再右侧有为真或者为假。
     *
     * @return ConstantToken
     */
    ConstantToken getSingleBoolenConstantValue();

    /**
     * 针对于单个布尔型辅助类定义的值
     *
     * @return HelperMethodToken
     */
    HelperMethodToken getSingleBoolenHelperMethodValue();

    /**
     * 针对于单个布尔型实例类定义的值
     *
     * @return InstanceMethodToken
     */
    InstanceMethodToken getSingleBoolenInstanceMethodValue();
}
