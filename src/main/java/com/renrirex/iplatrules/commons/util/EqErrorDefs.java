/*
 * Enumerates each error code with its ordered context keys and indexes the constants by code. A
 * constant's code is the key of its message template in the resource bundle. Its keys name both
 * the placeholders in that template and the positions of the context strings an exception must
 * supply. fromErrorCode maps a code string back to its constant.
 */
package com.renrirex.iplatrules.commons.util;

import java.util.HashMap;
import java.util.Map;

/**
 * 错误码定义。
 * 
 */
public enum EqErrorDefs implements ErrorDefinition
{
	/**
	 * Each entry is the code followed by the context keys, in the order the exception's context
	 * array must follow; UnexpectedError, for instance, expects one string that fills
	 * {errorMessage}.
	 */
	UnexpectedError			("00000", "errorMessage"),
	ServiceError			("00001", "eName", "status", "messsage"),
	FailedHttpStatus		("00002", "url", "status"),
	InvalidIdentity			("00003", "user", "password"),
	IllegalClientAddress	("00004", "address"),
	InvalidSecurityToken	("00005", "token"),
	UnexpectedElement		("00006", "elementName"),
	MissingAttribute		("00007", "elementName", "attributeName"),
	UnknownObjectType		("00008", "objectType"),
	UnknownPropertyName		("00009", "propertyName"),
	UuidNotFound			("00010", "objectType", "objectUuid"),
	LabelNotFound			("00011", "objectType", "label", "parentUuid"),
	DuplicatedUuidFound		("00012", "objectType", "objectUuid"),
	DuplicatedLabelFound	("00013", "objectType", "label", "parentUuid"),
	DanglingObject			("00014", "objectType", "objectUuid"),
	DuplicatedRelation		("00015", "masterType", "masterUuid", "relatedType"),
	IllegalNullValue        ("D0001", "objectType", "objectUuid", "propertyName"),
	RecursiveDeletion		("00016", "objectType", "objectUuid"),
	LabelConflict			("00017", "objectType", "label", "parentType", "parentUuid"),
	NameConflict			("00018", "objectType", "name", "parentType", "parentUuid"),
	/**
	 * Entries with no keys take an empty context array.
	 */
	EmptyLabel				("00019"),
	EmptyName				("00020"),
	KeyConflict				("00029", "key"),
	ValueConflict			("00030", "value"),
	EmptyKey				("00031"),
	EmptyValue				("00032"),
	MustBeCapital			("00033", "propertyName"),
	FileAttaint				("00034", "propertyName"),
	FileFormatError			("00035", "propertyName"),
	ClassExist				("00036", "propertyName"),
	ValueTypeError			("00037", "propertyName"),
	CircleBom				("00038", "propertyName"),

	/**
	 * Codes are not in declaration order; the lookup map is keyed by code, so a duplicate code
	 * would leave only the later constant reachable.
	 */
	GenericBLError			("00021", "errorMessage"),
	InvalidPropertyValue	("00022", "propertyName", "errorMessage"),
	LengthUpperlimit		("00023", "propertyName", "maxLength"),
	LengthLowerlimit		("00024", "propertyName", "minLength"),
	EmptyRuleType			("00025"),
	MustBePositiveInteger	("00026", "propertyName"),
	NotCorrectFormat		("00027", "propertyName"),
	CanNotBeReserverOrKeyWord("00028", "propertyName"),
	InsertionDenied			("S0011", "objectType", "parentType", "parentUuid"),
	UpdatingDenied			("S0012", "objectType", "objectUuid"),
	UpdatingContentDenied	("S0013", "objectType", "objectUuid"),
	DeletionDenied			("S0014", "objectType", "objectUuid"),
	
	ExistSameLabelObject	("01001", "label"),
	ExistSameNameObject		("01002", "name"),
	NoExistBOMWithBomId		("01003", "bomId"),
	NoExistBOMPKGWithBomPkgId ("01004", "bomPkgId"),
	BomNotInAnyBomPkg		("01005", "bomId", "bomName"),
	EnumDomainNotInAnyPkg	("01006", "enumDomainId", "enumDomainName"),
	NoExistBOMWithBomQName	("01007", "qname"),
    ExternalClassNotFound	("01008", "className"),
	RuleArtifactNotFound	("01009", "ruleId"),
	RuleArtifactAttributeNotFound("01010", "ruleId"),
	RuleTextTranslateFailed ("01011", "errorMessage"),
	RuleFlowFileUploadFailed("01012", "errorMessage"),
	RuleFlowFileEncodingError("01013"),
	RuleFlowFileValidateFaild("01014", "errorMessage"),
	RuleFlowFileExtendNameError("01015"),
	RuleFlowFileParserFaild ("01016", "errorMessage"),
	RuleFlowFileContentIsNull("01017"),
	RuleFlowIdIsNotPatchRuleFlowPath("01018"),
	RuleFlowIdIsError("01019", "processId"),
	RulePkgInRuleFlowIsNotExist("01020", "rulePkgPath"),
	RuleFlowLabelIsNotExist("01021", "label"),
	RuleBasePubPkgBuildError("01022", "errorMessage"),
    
	UnSupportededRulesetResourceError("02001", "name"),
	UnavailableEqrrError("02002", "svrURL", "statusCode", "statusReason"),
	RulesetDeployError("02003", "errorMessage"),
	RulesetDescriptorIsNull("02004"),
	RulesetDescriptorFormatIsError("02005", "rulesetDescriptor"),
	RulesetDescriptorNotFound("02006", "rulesetDescriptor"),
	RulesetLoadFailed("02007", "errorMessage"),
	RulesetIsInactive("02008", "rulesetDescriptor"),
	BOMDataConvertFailed("02009", "errorMessage"),
	BOMDataLoadFailed("02010", "errorMessage"),
	RuleFlowExecuteError("02011", "errorMessage"),
	RulesetExecuteError("02012", "errorMessage"),
	JDTVersionWasOld("02013", "errorMessage"),
	RuleCompileFailed("02014", "errorMessage");



	
	/**
	 * Resource key of the message template, also the value written as the XML code attribute.
	 */
	protected final String code;
	/**
	 * Varargs keys as given in the constant's declaration; getContextKeys hands out this same
	 * array.
	 */
	protected final String[] context;	
	
	EqErrorDefs(String code, String... context)
	{
		this.code = code;
		this.context = context;
	}
	
	private static Map<String, EqErrorDefs> codeMap = new HashMap<String, EqErrorDefs>();
	static{
		for(EqErrorDefs errorCode : values())
        {
            codeMap.put(errorCode.code, errorCode);
        }
	}
	
	/**
	 * Returns null for a code that no constant declares.
	 */
	public static EqErrorDefs fromErrorCode(String code)
	{
		return codeMap.get(code);
	}
	
    /**
     * Linear search over the keys; for LabelNotFound, parentUuid gives 2, and a name not declared
     * throws RuntimeException.
     */
    public int getContextKeyIndex(String ctxKey)
	{
    	for(int i = 0; i< this.context.length; ++i)
    	{
    		if(this.context[i].equals(ctxKey))
    			return i;
    	}
    	
    	throw new RuntimeException("undefined context name: " + ctxKey);
	}

	
	@Override
	public String getCode()
	{
		return this.code;
	}
	
	@Override
	public String[] getContextKeys()
	{
		return this.context;
	}

	@Override
	public String getName()
	{
		// The constant's Java name, e.g. FailedHttpStatus, which the fallback message prints
		// before the code.
		return this.name();
	}
}
