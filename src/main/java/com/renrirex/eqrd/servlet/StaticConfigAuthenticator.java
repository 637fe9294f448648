package com.renrirex.eqrd.servlet;

import com.renrirex.iplat4j.core.threadlocal.ThreadConstants;
import com.renrirex.iplat4j.core.threadlocal.UserSession;
import com.renrirex.iplatrules.commons.util.EqErrorDefs;
import com.renrirex.iplatrules.commons.util.GenericEqException;
import com.renrirex.platform.core.security.base.SecurityFactory;

import java.io.InputStream;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

class StaticConfigAuthenticator implements IrrdServiceAuthenticator{
	
	/**
	 * parse tries each subclass's String constructor in matcherTypes order and returns the first
	 * instance whose construction does not throw.
	 */
	private abstract static class AddressMatcher
	{
		static List<Class<? extends AddressMatcher>> matcherTypes = new ArrayList<Class<? extends AddressMatcher>>();
		
		static{
			matcherTypes.add(SingleAddressMatcher.class);
			matcherTypes.add(SubnetAddressMatcher.class);
		}
		
		public abstract boolean match(InetAddress address);
		
		@SuppressWarnings("unchecked")
		public static AddressMatcher parse(String addrspec)
		{
			for (@SuppressWarnings("rawtypes")
			Class cls : matcherTypes) {
				try{
					// Any failure, including a constructor's own exception wrapped by reflection,
					// moves on to the next type, so a spec reaches SubnetAddressMatcher only after
					// the single-host constructor rejects it.
					return (AddressMatcher) cls.getDeclaredConstructor(String.class).newInstance(addrspec);
				}catch(Exception e){}
			}
			
			throw new RuntimeException("unrecognized address spec: " + addrspec);
		}
		
	}
	private static class SingleAddressMatcher extends AddressMatcher
	{
		private InetAddress address;
		
		SingleAddressMatcher(String addrspec) throws UnknownHostException
		{
			address = InetAddress.getByName(addrspec);
		}

		public boolean match(InetAddress address) {
			return this.address.equals(address);
		}
		
	}
	private static class SubnetAddressMatcher extends AddressMatcher
	{
		private byte[] address;
		private int maskBytes;
		private byte maskMod;
		
		SubnetAddressMatcher(String addrspec) throws UnknownHostException
		{
			// Without a slash the constructor throws, which parse turns into its "unrecognized
			// address spec" error once no type remains.
			int slashIndex = addrspec.indexOf('/');
			if (slashIndex == -1)
				throw new RuntimeException();
			address = InetAddress.getByName(addrspec.substring(0, slashIndex)).getAddress();
			int maskLength = Integer.parseInt(addrspec.substring(slashIndex + 1));
			// whole bytes covered by the prefix, plus a mask for the partial byte
			maskBytes = maskLength / 8;
			int mod = maskLength % 8;
			// Example: /20 gives maskBytes 2 and mod 4; (1<<4)-1 is 15, inverted to 0xF0. A /24
			// gives mod 0, so maskMod is 0 and only three whole bytes are compared.
			maskMod = mod == 0 ? (byte)0 : (byte)~((1 << (8 - mod)) - 1);
			if (maskMod != 0) {
				address[maskBytes] &= maskMod;
			}
		}
		
		public boolean match(InetAddress addr2) {
			byte[] addrBytes = addr2.getAddress();
			// IPv4 and IPv6 addresses differ in byte length, so a rule never matches the other
			// family.
			if (addrBytes.length != address.length)
				return false;
			for (int i = 0; i < maskBytes; i++) {
				if (address[i] != addrBytes[i]) return false;
			}
			return maskMod == 0 ? true : address[maskBytes] == (addrBytes[maskBytes] & maskMod);
		}
		
	}

	/**
	 * One group per "addresses" key; securityToken and effectiveUser stay null when their suffixed
	 * keys are absent.
	 */
	static class AuthConfigGroup
	{
		AddressMatcher[] addrMacthers;
		String securityToken;
		String effectiveUser;
	}
	
    private static AuthConfigGroup[] authConfigs;

    private static final String PropName_addresses = "addresses";
	static{
		
		Properties props = new Properties();
		try{
			// A missing resource makes load fail, and the RuntimeException below then stops the
			// class from initialising.
			try (InputStream in = StaticConfigAuthenticator.class.getClassLoader().getResourceAsStream("iPlatRules-eqrd-proxy-svc.properties")) {
				props.load(in);
			}
		}catch(Exception e){
			e.printStackTrace();
			throw new RuntimeException("fail to load authtication config");
		}
		
		List<AuthConfigGroup> configGroups = new ArrayList<AuthConfigGroup>();
		for (Map.Entry<Object, Object> entry : props.entrySet()) {
			String key = (String)entry.getKey();
			// Example: key "addresses.b" gives suffix ".b", so its token and user come from
			// "token.b" and "user.b"; plain "addresses" pairs with "token" and "user".
			if (!key.startsWith(PropName_addresses))
				continue;
			String value = (String) entry.getValue();
			AuthConfigGroup conf = new AuthConfigGroup();

			String[] addresses = value.split(",");
			// Splitting an empty string still yields one element, so the trim test is what
			// actually rejects a blank value.
			if (addresses.length == 0 || value.trim().length() == 0)
				throw new RuntimeException(PropName_addresses + " cannot be empty");
			conf.addrMacthers = new AddressMatcher[addresses.length];
			for (int i = 0; i < addresses.length; i++) {
				// Specs are not trimmed, so the value "a, b" hands " b" to the matchers as it
				// stands.
				conf.addrMacthers[i] = AddressMatcher.parse(addresses[i]);
			}
			String postfix = 
				key.length() > PropName_addresses.length() ? key.substring(PropName_addresses.length()) : "";

			conf.securityToken = props.getProperty("token" + postfix);
			conf.effectiveUser = props.getProperty("user" + postfix);
			configGroups.add(conf);
		}
		
		authConfigs  = new AuthConfigGroup[configGroups.size()];
		configGroups.toArray(authConfigs);
	}
	
	private String user = null;
	private String password = null;
	private String token = null;
	private InetAddress address = null;
	
	
	public void authenticate() {
		AuthConfigGroup matchedGroup = null;
		
		for (AuthConfigGroup authConfig : authConfigs) {
			for (AddressMatcher matcher : authConfig.addrMacthers) {
				// This break leaves only the inner loop; the check below stops the outer one at
				// the first matching group.
				if (matcher.match(address)) {
					matchedGroup = authConfig;
					break;
				}
			}
			if (matchedGroup != null) break;
		}
		
		if (matchedGroup == null) {
			throw new GenericEqException(EqErrorDefs.IllegalClientAddress, address.getHostAddress());
		}
		
		// When both user and password are set the password check decides and the token is ignored;
		// otherwise the token must equal the group's, so a group without a token refuses every
		// token caller.
		if (user != null && password != null) {
			if (!SecurityFactory.getInstance().getUserManager().isPasswordCorrect(user, password)) 
				throw new GenericEqException(EqErrorDefs.InvalidIdentity, user, "******");
			// The user id is set to the login name as well, and in the token branch both become
			// the group's configured user.
			UserSession.setProperty(ThreadConstants.LOGINNAME_PROPERTY, user);
			UserSession.setProperty(ThreadConstants.USERID_PROPERTY, user);
		} else {
			if (matchedGroup.securityToken == null || !matchedGroup.securityToken.equals(token)) {
				throw new GenericEqException(EqErrorDefs.InvalidSecurityToken, token);
			}
			UserSession.setProperty(ThreadConstants.LOGINNAME_PROPERTY, matchedGroup.effectiveUser);
			UserSession.setProperty(ThreadConstants.USERID_PROPERTY, matchedGroup.effectiveUser);
		}
	}

	public void setClientAddress(InetAddress address) {
		this.address = address;
	}

	public void setSecurityToken(String token) {
		this.token = token;
	}

	public void setUserPassword(String user, String password) {
		this.user = user;
		this.password = password;
	}

}
