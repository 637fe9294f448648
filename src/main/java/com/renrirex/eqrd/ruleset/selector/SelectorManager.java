/*
 * Hands out the selectors that decide which rule artifacts are allowed. A blank name or
 * "builtInSelector" gives a shared built-in that compares the artifact status with configured
 * values. Any other name is a class name that is loaded once, instantiated and cached. A single
 * shared instance serves everyone, and getSelector is synchronized so the cache is filled under
 * one lock.
 */
package com.renrirex.eqrd.ruleset.selector;

import com.renrirex.eqrd.common.rd.domain.TRdDRuleArtifact;
import com.renrirex.eqrd.helper.EqrdConfigProperty;
import com.renrirex.iplatrules.commons.util.GenericEqException;

import java.util.HashMap;
import java.util.Map;

/**
 * 规则制品选择器管理器。
 * <p>
 * 名称为空或为"builtInSelector"时返回内置选择器：启用builtInSelector.enableStatusSelector后，
 * 按builtInSelector.ruleArtifact.statusOperator(=、!=、&gt;、&gt;=、&lt;、&lt;=)
 * 比较规则制品的生命周期状态与builtInSelector.ruleArtifact.statusCode，否则全部放行。
 * 其他名称为RuleArtifactSelector实现类的全名，加载后缓存。从不返回null。
 */
public class SelectorManager {

	public static final String BUILTIN_SELECTOR = "builtInSelector";

	private static final SelectorManager instance = new SelectorManager();

	/**
	 * Keyed by the trimmed class name, so names that differ only by surrounding spaces share one
	 * instance.
	 */
	private final Map<String, RuleArtifactSelector> selectors = new HashMap<String, RuleArtifactSelector>();

	/**
	 * Reads the configuration on every call rather than capturing it, so changes to the enable
	 * flag, operator or code take effect without a new selector.
	 */
	private final RuleArtifactSelector builtInSelector = new RuleArtifactSelector() {
		public boolean isRuleArtifactAllowed(TRdDRuleArtifact ruleArtifact) {
			if (!EqrdConfigProperty.BUILTINSELECTOR_ENABLESTATUSSELECTOR) {
				return true;
			}
			String op = EqrdConfigProperty.BUILTINSELECTOR_RULEARTIFACT_STATUSOPERATOR;
			// The comparison is computed before the operator is checked, so an unknown operator
			// still throws afterwards.
			int c = compare(ruleArtifact.getStatus(), EqrdConfigProperty.BUILTINSELECTOR_RULEARTIFACT_STATUSCODE);
			// A missing operator counts as "="; "==" and "<>" are accepted as aliases for = and
			// !=.
			op = op == null ? "=" : op.trim();
			if ("=".equals(op) || "==".equals(op)) return c == 0;
			if ("!=".equals(op) || "<>".equals(op)) return c != 0;
			if (">".equals(op)) return c > 0;
			if (">=".equals(op)) return c >= 0;
			if ("<".equals(op)) return c < 0;
			if ("<=".equals(op)) return c <= 0;
			// An unrecognized operator fails loudly instead of letting every artifact through.
			throw new IllegalArgumentException("builtInSelector.ruleArtifact.statusOperator: " + op);
		}
	};

	private SelectorManager() {
	}

	public static SelectorManager getInstance() {
		return instance;
	}

	public synchronized RuleArtifactSelector getSelector(String name) {
		// Whitespace-only names also select the built-in selector.
		if (name == null || name.trim().length() == 0 || BUILTIN_SELECTOR.equals(name.trim())) {
			return builtInSelector;
		}
		String className = name.trim();
		RuleArtifactSelector selector = selectors.get(className);
		if (selector == null) {
			try {
				ClassLoader loader = Thread.currentThread().getContextClassLoader();
				// Prefers the thread's context class loader, falling back to the one that loaded
				// SelectorManager when it is absent.
				Class<?> clazz = Class.forName(className, true, loader != null ? loader : SelectorManager.class.getClassLoader());
				selector = (RuleArtifactSelector) clazz.newInstance();
			} catch (Exception e) {
				// Any loading, instantiation or cast failure is wrapped and nothing is cached, so
				// the next call tries again.
				throw new GenericEqException(e);
			}
			selectors.put(className, selector);
		}
		return selector;
	}

	/** 状态编码为数字时按数值比较，否则按字符串比较。 */
	private static int compare(String status, String code) {
		String s = status == null ? "" : status.trim();
		String t = code == null ? "" : code.trim();
		try {
			// Both sides must parse as long for numeric order: "10" against "9" gives a positive
			// result. If either side fails to parse, both are compared as strings, where "10"
			// sorts before "9".
			return Long.valueOf(s).compareTo(Long.valueOf(t));
		} catch (NumberFormatException e) {
			return s.compareTo(t);
		}
	}
}
