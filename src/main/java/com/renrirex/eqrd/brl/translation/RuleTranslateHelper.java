/*
 * Turns rule-model tokens into the names, paths and types used when a rule is translated. It fills
 * parameter tokens from the rule's local parameters, resolves a member token's variable name or
 * BOM value type, and builds dotted property paths by recursing from a value token through its
 * member and bind containers. Local variable tokens become LocalVarNode objects, which are linked
 * into VarSetTree roots keyed by variable uuid; sortLocalVarTreeMap then orders those keys
 * numerically. Lookups go through the rule context's findNode, and changeMemberElementUuid
 * rewrites element uuids in place. Local parameters are parsed from a predefinition token, and
 * enumeration values are replaced by their constant value.
 */
package com.renrirex.eqrd.brl.translation;

import com.renrirex.eqrd.brl.df.IRuleElement;
import com.renrirex.eqrd.brl.df.action.ActionToken;
import com.renrirex.eqrd.brl.df.action.HelperMethodToken;
import com.renrirex.eqrd.brl.df.action.InstanceMethodToken;
import com.renrirex.eqrd.brl.df.predefinition.LocalParamToken;
import com.renrirex.eqrd.brl.df.predefinition.LocalVarNode;
import com.renrirex.eqrd.brl.df.predefinition.LocalVariableToken;
import com.renrirex.eqrd.brl.df.predefinition.PredefinitionToken;
import com.renrirex.eqrd.brl.df.predefinition.VarBindToken;
import com.renrirex.eqrd.brl.df.predefinition.VarSetTree;
import com.renrirex.eqrd.brl.df.predefinition.VariableSetToken;
import com.renrirex.eqrd.brl.df.rule.LocalParam;
import com.renrirex.eqrd.brl.df.rule.Rule;
import com.renrirex.eqrd.brl.df.value.MemberToken;
import com.renrirex.eqrd.brl.df.value.ParamToken;
import com.renrirex.eqrd.brl.df.value.ValueToken;
import com.renrirex.eqrd.brl.vocabulary.BOM;
import com.renrirex.eqrd.brl.vocabulary.BOMPhrase;
import com.renrirex.eqrd.brl.vocabulary.EnumConstant;
import com.renrirex.eqrd.brl.vocabulary.IBusinessObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * 规则信息转译的辅助工具类
 *
 */

public class RuleTranslateHelper {
	/**
	 * Class-level logger; in this class only parseLocalParam uses it, to print the parsed list at
	 * debug level.
	 */
	private static Logger logger = Logger.getLogger(RuleTranslateHelper.class);
	
	/**
	 * 填充ParamToken
	 * @param token
	 * @return
	 */
	public ParamToken fillParamToken(ParamToken token){
		List<LocalParam> params = token.getRuleContext().getLocalParamList();
		// A null or empty parameter list leaves the token untouched.
		if(params==null||params.size()<=0)
			return token;
		// The first parameter whose id equals the token id supplies type, value and enum item id,
		// and later duplicates are ignored; a token with no match comes back unchanged.
		for(LocalParam param:params){
			if(param.getId().equals(token.getId())){
				token.setValueType(param.getType());
				token.setValue(param.getValue());
				token.setEnumItemId(param.getEnumItemId());
				return token;
			}
		}
		return token;
	}
	/**
	 * 根据成员Token获取对应的BOM变量名称
	 */
	
	public String getBOMName(MemberToken token){

		String bomVarName=null;
		String parentType=null;
		// The default "0" takes the property branch below whenever the element uuid does not
		// resolve to a BOMPhrase.
		String memberType="0";
		// 根据提取BOM名称获取BOM
		if(token instanceof HelperMethodToken)
		{
			parentType=((HelperMethodToken)token).getHelperType();
		}
		else if(token instanceof InstanceMethodToken){			
			parentType=((InstanceMethodToken)token).getInstanceType();
		}
		else
		{
			parentType=token.getInstanceType();
		}
		
		String bomVarUuid=token.getBomVarUuid();
		String eltUuid=token.getElementUuid();
		
		Rule rule=token.getRuleContext().getRule();
		IRuleElement pet=rule.getRuleContext().findNode(eltUuid);
		BOMPhrase bp=null;
		if(pet!=null&&pet instanceof BOMPhrase)			
		{
			bp=(BOMPhrase)pet;
			memberType=bp.getMemberType();
		}
		
		// The result is null when no BOM is found or the member type is neither "0" nor "1". For
		// "0" it is the bound local variable's name, or "" when bomVarUuid does not name a
		// LocalVariableToken; for "1" it is the BOM's value type.
		BOM  bom=getBOMByInstanceType(rule,parentType);
		if(bom!=null){
			//如果是属性，
			if(memberType.equals("0")){ 
				IRuleElement	elt=rule.getElement(bomVarUuid);
			if(elt!=null&&elt instanceof LocalVariableToken){
				LocalVariableToken lvt=(LocalVariableToken)elt;
				bomVarName=lvt.getVariableName();
			}
			else{
				bomVarName="";
			}		
			}
			else if(memberType.equals("1")){//如果是方法的话，也是获取BOM的ValueType
				bomVarName=bom.getValueType();	
			}
		}
		return bomVarName;
		
	}
	/**
	 * 获取标签的属性名称
	 * @param memberName
	 * @return attributeLabel
	 */
	public String getAttributeLabel(String memberName) {		
		String attributeLabel=""; 
		attributeLabel=memberName.replaceFirst("get","");
		// memberName must contain "(" and leave at least one character once the first "get" is
		// removed, or substring throws. For example, "getCustomerName()" becomes "customerName".
		attributeLabel=attributeLabel.substring(0,1).toLowerCase()+attributeLabel.substring(1,attributeLabel.indexOf("("));
		return attributeLabel;
	}

	/**
	 * Only ancestors are tested, not the token itself, so a root token yields false; the walk
	 * stops at the first LocalVariableToken ancestor.
	 */
	public boolean isLocalVariableTokenOffSpring(IRuleElement token){
		while(token.getParent()!=null)
		{
			if(token.getParent() instanceof LocalVariableToken)
			{
				return true;
			}
			token=token.getParent();
		}
		return false;
	}
	/**
	 *获取valueToken的类路经 
	 * @param token
	 * @return
	 */
	public String getPathName(ValueToken token){
		// The path is assembled as member-container path, then bind-variable path, then this
		// token's own label. For example, a member id "getName()" under a container that resolves
		// to "customer" gives "customer.name".
		StringBuilder sb=new StringBuilder();
		String varValue=null;
		MemberToken memberToken=null;
		//获取此Token下的MemberToken
		memberToken=token.getMemberToken();
		//获取此Token上一级的ValueTokend的父节点为MemberToken
		ValueToken memberContainerValueToken=null;
		memberContainerValueToken=token.getMemberContainerValueElement();
		//获取此Token上一级的ValueToken的父节点为VariableBindToken
		ValueToken bindContainerValueToken=null;
		bindContainerValueToken=token.getVarBindContainerValueElement();
		//如果MemberToken非空
		if(memberToken!=null){
			varValue= getAttributeLabel(memberToken.getId());
			
		}
		//如果MemberToken的ValueToken非空
		if(memberContainerValueToken!=null){
			// The recursion ends at a value token that has no member container.
			sb.append(getPathName(memberContainerValueToken)).append(".");			
		}
		//如果VariableBindToken的ValueToken非空
		if(bindContainerValueToken!=null){
			String pathName=getPathNameOfBindVar(bindContainerValueToken);
			// A null bind path, from a defined variable or one without a value token, adds
			// nothing, so no stray dot is written.
			if(pathName!=null){
			sb.append(pathName).append(".");		
			}
		}
		// Without a member token the result ends in the container's trailing ".", or is "" when
		// nothing applies.
		if(varValue!=null){
			sb.append(varValue);
		}
		return sb.toString();
		
	}
	/**
	 * 获取绑定变量的类路径，变量来自定义时返回null
	 */
	public String getPathNameOfBindVar(ValueToken valueToken) {
		// Variables that come from a definition (varDefToken set), or that have no value token,
		// give null; otherwise the path recurses through getPathName, so chained bindings expand
		// to the full path.
		VarBindToken vbt=valueToken.getVarBindToken();
		String varId=vbt.getVarId();
		IRuleElement element=vbt.getRuleContext().findNode(varId);
		LocalVariableToken lvt=(LocalVariableToken)element;
		if(lvt.getVarDefToken()!=null){
			return null;
		}
		ValueToken nestedValueToken=lvt.getValueToken();
		if(nestedValueToken!=null){
			return getPathName(nestedValueToken);
		}
		return null;
	}
	/**
	 * Uses the same lookup as getPathNameOfBindVar but returns the bound variable's name, or null
	 * when the id does not resolve.
	 */
	public String getVarNameOfBindVar(ValueToken valueToken) {
		VarBindToken vbt=valueToken.getVarBindToken();
		String varId=vbt.getVarId();
		IRuleElement element=vbt.getRuleContext().findNode(varId);
		LocalVariableToken lvt=(LocalVariableToken)element;
		if(lvt!=null){
		return lvt.getVariableName();
		}
		return null;
	}
	/**
	 * Treats the first child of the bind-container value token as its VarBindToken and returns
	 * that token's var id; the result is null when there is no bind container.
	 */
	public String getBomVarUuid(ValueToken token){		
		String bomVarUuid=null;
		
		ValueToken valueToken=token.getVarBindContainerValueElement();
		VarBindToken vbt=null;
		if(valueToken!=null){
			vbt=(VarBindToken)valueToken.getChildrenIterator().next();
			 bomVarUuid=vbt.getVarId();
		}
		
		return bomVarUuid;
	}
	//判断ActionToken是定义变量里面的还是属性参数中的
	public String getBomVarUuid(ActionToken token){
		// The loop keeps the last ValueToken child, so when there are several, only the final one
		// is searched.
		Iterator iterator=token.getChildrenIterator();
		ValueToken valueToken =null;
		while(iterator.hasNext()){
			Object obj=iterator.next();
			if (obj instanceof ValueToken){
				valueToken=(ValueToken)obj;
			}
		}
		VarBindToken vbt=findChildVarBindToken(valueToken);
	 	if(vbt!=null){
	 		return vbt.getVarId();
	 	}
	 	else{
	 		return null;
	 	}
	}
	/**
	 * 递归查找varBindToken
	 * @param token
	 * @return
	 */
	public VarBindToken  findChildVarBindToken (IRuleElement token){
		//动作规则里面寻找变量里面的构建
		Iterator iterator=token.getChildrenIterator();
		// Depth-first search in child order: the first VarBindToken at any depth is returned, or
		// null if the subtree has none.
		VarBindToken  bindToken=null;
		 while(iterator.hasNext()){
	       	 Object obj=iterator.next();
	       	 if(obj instanceof VarBindToken){
	       		return 	 (VarBindToken)obj;
	       	 }
	       	else
	       	{
	       	bindToken=findChildVarBindToken((IRuleElement)obj);
	       	if(bindToken!=null){
	       		return bindToken;
	       	}
	       	}
		 }
		
		return bindToken;
	 	
	 }
	
	/**
	 * 返回每条规则下对应的局部变量的Map
	 * @param vst
	 * @return
	 */
	public  Map<String,LocalVariableToken> getVarIdAndVarMap(VariableSetToken vst){
	
		  // Keys are variable uuids; on a duplicate uuid the later token replaces the earlier one.
		  Map<String,LocalVariableToken> lvtMap=new HashMap<String,LocalVariableToken>();
		  List<LocalVariableToken> lvts=vst.getLocalVariableTokens();
		  for(LocalVariableToken lvt:lvts){		    
			  lvtMap.put(lvt.getUuid(), lvt);			
		  }
		return lvtMap;
	}
	/**
	 * 生成单个规则下对应的局部变量树的Map
	 * @param vst
	 * @return
	 */
	public Map<String,VarSetTree> generateVarSetTree(VariableSetToken vst){
		Map treeMap=new HashMap();
		List<LocalVarNode> nodes=new ArrayList<LocalVarNode>();
		List<LocalVariableToken> lvts=vst.getLocalVariableTokens();
		for(LocalVariableToken lvt:lvts)
		{		    
			nodes.add(convertLocalVarNode(lvt));
		}	
		VarSetTree tempTree=null;
		// The nested loop links every node to the node whose id matches its parentId. Nodes from a
		// definition (isFrom) get their parent set but are not added as children, so they become
		// separate roots below.
		for(LocalVarNode rootNode:nodes){
			for(LocalVarNode node:nodes){
				if(node.getParentId()!=null&&node.getParentId().equals(rootNode.getId())){
					node.setParentNode(rootNode);
					if(!node.isFrom()){
					rootNode.addChildNode(node);
					}
				}
			}
		}
		// Nodes with no parent, or with the from flag, each get their own tree keyed by node id.
		// For example, with A (no parent), B (parent A) and C (parent A, from), B becomes a child
		// of A, and trees are made for A and C.
		for(LocalVarNode rootNode:nodes){	
			if(rootNode.getParentId()==null||rootNode.isFrom()){
				tempTree=new VarSetTree();
				tempTree.setRootNode(rootNode);
				treeMap.put(rootNode.getId(),tempTree);
			}
		}
		return treeMap;
	
	}
	private LocalVarNode convertLocalVarNode(LocalVariableToken token) {
			LocalVarNode node=new LocalVarNode();
			node.setId(token.getUuid());
			node.setName(token.getVariableName());
			ValueToken valueToken=token.getValueToken();
			String typeName;
			// With a value token, the type and pathname come from that token; otherwise the type
			// is the value type of the vocabulary business object named by valueTypeId.
			if(valueToken!=null){
				typeName=getValueTypeOfValueToken(valueToken,token.getVarDefToken()!=null);	
				node.setPathname(getPathName(valueToken));
			}
			else{
				IBusinessObject obj=token.getRuleContext().getVocabulary().getBusinessObject(token.getValueTypeId());
				typeName=obj.getValueType();
			}
			node.setTypeName(typeName);
			// The bind variable id becomes parentId, which generateVarSetTree matches against node
			// ids.
			node.setParentId(token.getBindVariableId());	
			if(token.getVarDefToken()!=null){
			   node.setFrom(true);
			}
			return node;
	}
	
	public String getValueTypeOfValueToken(ValueToken vlt,boolean isFromVar){
	   String valueTypeId=vlt.getValueType();
	   // The flag tells JavaTypeManager whether the variable comes from a definition.
	   return 	JavaTypeManager.getInstance().getWrapperTypeString(valueTypeId,vlt.getRuleContext(),isFromVar);
	}
	
	public List<Integer> sortLocalVarTreeMap(Map treeMap){
		   ArrayList<Integer> list=new ArrayList<Integer>();		   
		   for(Iterator  it=treeMap.keySet().iterator();it.hasNext();){
			  
			   // Each key must be a decimal integer string, or parseInt throws
			   // NumberFormatException. The result is ascending integers, not the original
			   // strings: keys "12" and "03" give [3, 12].
			   list.add(Integer.parseInt((String)it.next()));			   
		   }
		   Collections.sort(list);	    
		   return list;
	}
	/**
	 * 当元素为BOMPhrase类型时，判断是否与元素定义中的父节点类型
	 * 定义中的工具类HelperVocabulary 不与业务项目有关
	 * @param token
	 */
	public void changeMemberElementUuid(IRuleElement token){
		
		//如果是helperMethodToken 跳过
		if(token instanceof  HelperMethodToken){
			return ;					
		}		
		// Only instance-method tokens that have an element uuid and whose instance type resolves
		// to a BOM of type 1 are changed. The return after this branch keeps them from also
		// reaching the member branch below.
		if(token instanceof  InstanceMethodToken){
			InstanceMethodToken mt=(InstanceMethodToken)token;
			String elementId=mt.getElementUuid();
			String instanceType=mt.getInstanceType();
			if(instanceType==null&&elementId==null){
				return;
			}
			else if(instanceType!=null&&elementId==null){
				return;
			}
			Rule rule=token.getRuleContext().getRule();	

			BOM bom=getBOMByInstanceType(rule,instanceType);
			if(bom==null){
				return;
			}
			int bomType=bom.getBomType();
			// The contains check stops repeated calls from adding the prefix a second time.
			if(bomType==1&&!elementId.contains("ACT#")){
				mt.setElementUuid("ACT#"+mt.getElementUuid());
			}
			return;	
	}
		if(token instanceof  MemberToken){
		   MemberToken mt=(MemberToken)token;
	       String elementId=mt.getElementUuid();
		   String instanceType=mt.getInstanceType();
		   if(instanceType==null&&elementId==null){
		      return;
		   }
		   else if(instanceType!=null&&elementId==null){
		      return;
		   }
		   Rule rule=token.getRuleContext().getRule();	

		   BOM bom=getBOMByInstanceType(rule,instanceType);
		   if(bom==null){
		      return;
		   }
		   int bomType=bom.getBomType();
		   // Member tokens get the "NAV#" prefix under the same conditions: element uuid present,
		   // BOM found, BOM type 1.
		   if(bomType==1&&!elementId.contains("NAV#")){
			    mt.setElementUuid("NAV#"+mt.getElementUuid());
		   }
	}
  }
	private BOM getBOMByInstanceType(Rule rule,String instanceType){
		// The instance type is used as a node id; a missing node or a node that is not a BOM gives
		// null.
		IRuleElement node=rule.getRuleContext().findNode(instanceType);
		BOM bom=null;
		if(node!=null&&node instanceof BOM){
			bom=(BOM)node;
		}
		return bom;
	}
	/**
	 * 将规则描述对象转化为参数
	 * @param pdt
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public List<LocalParam> parseLocalParam(PredefinitionToken pdt){	
		List<LocalParam> paramList=new ArrayList<LocalParam>();
		VariableSetToken  varSet=null;
		varSet=pdt.getVariableSetToken();		
		// No variable set gives null, while a set without parameter tokens gives an empty list.
		if(varSet==null){
			return null;
		}
		List<LocalParamToken> paramTokens=varSet.getLocalParamTokens();
		if(paramTokens!=null){
			for(LocalParamToken token:paramTokens){
				paramList.add(convertLocalParamTokenToLocalParam(token));				
			}
		}
		logger.debug("paramList:"+paramList);
		return paramList;
	}

	/**
	 * 从LocalParamToken转换为LocalParam
	 * 返回的LocalParam未设置规则Id
	 * @param token
	 * @return
	 */
	private LocalParam convertLocalParamTokenToLocalParam(LocalParamToken token) {
		if (token == null) {
			return null;
		}
		LocalParam param = new LocalParam();
		// The parameter name becomes the id.
		param.setId(token.getParamName());
		// 类型
		String type = token.getParamTypeToken().getType();
		String value=token.getParamValueToken().getValue();
		// For "Enumeration", the raw value is an enum item id. It is kept as enumItemId, the value
		// is replaced by the EnumConstant's value when the vocabulary finds it, and the type
		// becomes "string".
		if(type.equals("Enumeration")){
			String enumItemId=token.getParamValueToken().getValue();
			IBusinessObject obj = token.getRuleContext().getVocabulary().getBusinessObject(value);
			if(obj!=null){
				value=((EnumConstant)obj).getValue();
			}
			param.setEnumItemId(enumItemId);
			type="string";
		}
		// Other types are only lowercased, so "Integer" becomes "integer".
		param.setType(type.toLowerCase());
		param.setValue(value);		
		return param;
	}
	
	
}
