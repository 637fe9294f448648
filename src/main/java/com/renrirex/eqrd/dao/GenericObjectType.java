/*
 * Maps one kind of managed object onto rows of a database table keyed by a uuid column, with
 * optional parent and failover-parent columns that place each row in a hierarchy. Reads go through
 * the two static queryObjects helpers, which run SQL on the Spring "jdbcTemplate" bean and return
 * one ResultMap per row; single-row lookups treat zero rows as not found and more than one row as
 * a duplicate. Create, update and delete build INSERT, UPDATE or DELETE statements inside
 * PreparedStatementCreator objects and surround them with begin and end calls on the EventManager,
 * except where the eventless property suppresses those calls. Parent, failover-parent and
 * sub-object types are given as code names and resolved through fromCodeName on first use. Each
 * constructor registers the new instance through ObjectType.register.
 */
package com.renrirex.eqrd.dao;

import static com.renrirex.iplatrules.commons.util.EqErrorDefs.DanglingObject;
import static com.renrirex.iplatrules.commons.util.EqErrorDefs.DuplicatedLabelFound;
import static com.renrirex.iplatrules.commons.util.EqErrorDefs.DuplicatedUuidFound;

import com.renrirex.eqrd.events.EventManager;
import com.renrirex.eqrd.security.ISecurityField;
import com.renrirex.iplat4j.core.id.UUIDHexIdGenerator;
import com.renrirex.iplat4j.core.spring.SpringApplicationContext;
import com.renrirex.iplat4j.core.threadlocal.UserSession;
import com.renrirex.iplat4j.util.DateUtils;
import com.renrirex.iplatrules.commons.util.EqErrorDefs;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import lombok.SneakyThrows;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.PreparedStatementCreator;
import org.springframework.jdbc.core.RowCallbackHandler;

/**
 * The class which represents a type of managed objects which are mapped to a generic database table holding the
 * object's uuid, its parent uuid (and optionally a failover parent uuid), its label and name, and who created and
 * last changed it and when.
 */
public class GenericObjectType extends ObjectType implements ISecurityField {
	/**
	 * Table that every lookup, insert, update and delete of this type uses, unless a method is
	 * given a target table explicitly.
	 */
	protected final String tableName;
	/**
	 * Column holding each row's uuid; every single-row lookup filters on it with an =? condition,
	 * also when reading a different target table.
	 */
	protected final ObjectProperty uuidProperty;

	/**
	 * Code name of the parent type, resolved lazily by getParentType; the same string also serves
	 * as the lock during that resolution.
	 */
	protected final String parentObjectType;
	/**
	 * Column holding the parent uuid; null here makes the type a root. A stored value of null or
	 * "root" means the row's parent is found through the failover column instead.
	 */
	protected final ObjectProperty parentProperty;

	/**
	 * Code name of the failover parent type, resolved lazily by getFailoverParentType; null
	 * disables failover parents.
	 */
	protected final String failoverParentObjectType;
	protected final ObjectProperty failoverParentProperty;

	/**
	 * Child type code names; getSubObjectTypes sets this to null after resolving them, which is
	 * why isLeafObject also checks resolvedSubObjectTypes.
	 */
	protected String[] subObjectTypes;

	private final String codeName;

	/**
	 * Full constructor that all the others delegate to; registration runs last, so the instance
	 * handed to ObjectType.register already has every field set.
	 */
	protected GenericObjectType(
			final String codeName,
			final String tableName,
			final ObjectProperty uuidProperty,
			final String parentObjectType,
			final ObjectProperty parentProperty,
			final String[] subObjectTypes,
			final String failoverParentObjectType,
			final ObjectProperty failoverParentProperty) {
		this.codeName = codeName;
		this.tableName = tableName;
		this.uuidProperty = uuidProperty;
		this.parentObjectType = parentObjectType;
		this.parentProperty = parentProperty;
		this.subObjectTypes = subObjectTypes;
		this.failoverParentObjectType = failoverParentObjectType;
		this.failoverParentProperty = failoverParentProperty;
		ObjectType.register(this);
	}

	/**
	 * Child type without failover; calling it with no trailing arguments yields an empty array,
	 * which isLeafObject counts as non-leaf because it tests only for null.
	 */
	protected GenericObjectType(
			final String codeName,
			final String tableName,
			final ObjectProperty columnName,
			final String parentObjectType,
			final ObjectProperty parentColumnName,
			final String... subObjectTypes) {
		this(codeName, tableName, columnName, parentObjectType, parentColumnName, subObjectTypes, null, null);
	}

	/**
	 * Child type with no sub-types and no failover; subObjectTypes stays null, so isLeafObject
	 * returns true.
	 */
	protected GenericObjectType(
			final String codeName,
			final String tableName,
			final ObjectProperty columnName,
			final String parentObjectType,
			final ObjectProperty parentColumnName) {
		this(codeName, tableName, columnName, parentObjectType, parentColumnName, null, null, null);
	}

	/**
	 * Root type: parentProperty is null, so isRootObject returns true and both getParent overloads
	 * throw IllegalArgumentException.
	 */
	protected GenericObjectType(
			final String codeName,
			final String tableName,
			final ObjectProperty columnName,
			final String... subObjectTypes) {
		this(codeName, tableName, columnName, null, null, subObjectTypes, null, null);
	}

	@Override
	public String getCodeName() {
		return codeName;
	}

	@Override
	public boolean isRootObject() {
		return this.parentProperty == null;
	}

	@Override
	public ObjectProperty getUuidProperty() {
		return this.uuidProperty;
	}

	@Override
	protected ManagedObject getObject(final String uuid) {
		// loadMutableData fills label and name from the table and throws UuidNotFoundException
		// when no row has this uuid.
		ManagedObject obj = new ManagedObject(getPublicObjectType(), uuid);
		loadMutableData(obj);
		return obj;
	}

	/**
	 * this method assume a not-null raw object is given.
	 */
	@Override
	public ManagedObject getParent(final Map<String, Object> rawObj) {
		if (isRootObject()) throw new IllegalArgumentException();
		ObjectManager om = ObjectManager.getInstance();
		// The raw map is keyed by the property's name() string, unlike the ResultMap in the other
		// overload, which is keyed by the ObjectProperty itself.
		String parentUuid = (String) rawObj.get(parentProperty.name());
		// A null or "root" parent uuid redirects the lookup to the failover column; if there is no
		// failover column, or its value is null, the row is reported as DanglingObject. Example:
		// parent "root" and failover "f1" resolve to object f1 of the failover type.
		if (parentUuid == null || parentUuid.equals("root")) {
			if (failoverParentProperty == null) throw new GenericObjectException(DanglingObject, this, getObjectUuid(rawObj));
			parentUuid = (String) rawObj.get(failoverParentProperty.name());
			if (parentUuid != null) return om.getObject(getFailoverParentType(), parentUuid);
			throw new GenericObjectException(DanglingObject, this, getObjectUuid(rawObj));
		} else return om.getObject(getParentType(), parentUuid);
	}

	@Override
	protected ManagedObject getParent(final String uuid) {
		if (isRootObject()) throw new IllegalArgumentException();
		PropertyMap whereClause = new HashPropertyMap(1);
		whereClause.put(uuidProperty, uuid);
		// Only the columns needed to locate the parent are fetched: the parent column, plus the
		// failover column when one is configured.
		final List<ObjectProperty> selectClause = failoverParentProperty == null ?
				Arrays.asList(parentProperty)
				: Arrays.asList(parentProperty, failoverParentProperty);
		List<ResultMap> queryResult = queryObjects(tableName, selectClause, whereClause);
		if (queryResult.size() == 0) throw new UuidNotFoundException(this, uuid);
		if (queryResult.size() > 1) throw new GenericObjectException(DuplicatedUuidFound, this, uuid);
		ObjectManager om = ObjectManager.getInstance();
		ResultMap rawObj = queryResult.get(0);
		String parentUuid = (String) rawObj.get(parentProperty);
		// Same rule as the map overload: a null or "root" parent uuid falls back to the failover
		// column, and DanglingObject is thrown when neither column yields a uuid.
		if (parentUuid == null || parentUuid.equals("root")) {
			if (failoverParentProperty == null) throw new GenericObjectException(DanglingObject, this, uuid);
			parentUuid = (String) rawObj.get(failoverParentProperty);
			if (parentUuid != null) return om.getObject(getFailoverParentType(), parentUuid);
			throw new GenericObjectException(DanglingObject, this, uuid);
		} else return om.getObject(getParentType(), parentUuid);
	}

	/**
	 * Appends a parent condition to where and its values to params in the same order. With
	 * failover configured, parent uuid p gives "(parent=? OR (parent IS NULL OR parent='root') AND
	 * failover=?)" with params [p, p]; because AND binds tighter than OR, this matches direct
	 * children or failover children. A null parentUuid adds nothing.
	 */
	private void filterParentUuid(final StringBuilder where, final List<Object> params, final String parentUuid) {
		if (parentUuid == null) return;
		// The AND joiner is added only when an earlier condition exists, such as the label or name
		// condition.
		if (where.length() > 0) where.append(" AND ");
		if (failoverParentProperty != null) where.append('(');
		where.append(parentProperty.getColumnName()).append("=?");
		params.add(parentUuid);
		if (failoverParentProperty != null) {
			where
					.append(" OR (").append(parentProperty.getColumnName())
					.append(" IS NULL OR ").append(parentProperty.getColumnName()).append("='root') AND ").append(failoverParentProperty.getColumnName())
					.append("=?)");
			params.add(parentUuid);
		}
	}

	@Override
	protected ManagedObject getObjectByLabel(final String label, final String parentUuid) {
		// Child types must scope the label to one parent, so labels only need to be unique among
		// siblings; root types pass null and search the whole table.
		if (parentUuid == null && !isRootObject()) throw new IllegalArgumentException("no parent object specified");
		StringBuilder where = new StringBuilder();
		List<Object> params = new ArrayList<Object>();

		where.append(ObjectProperty.label.getColumnName()).append("=?");
		params.add(label);

		filterParentUuid(where, params, parentUuid);

		List<ResultMap> queryResult = queryObjects(tableName, Arrays.asList(uuidProperty, ObjectProperty.name), where.toString(), params);
		// The label must match exactly one row in the parent scope: zero rows raise
		// LabelNotFoundException and several raise DuplicatedLabelException.
		if (queryResult.size() == 0) throw new LabelNotFoundException(this, label, parentUuid);
		if (queryResult.size() > 1) throw new DuplicatedLabelException(this, label, parentUuid);

		ObjectManager om = ObjectManager.getInstance();
		ResultMap rawObj = queryResult.get(0);
		// The object is fetched through ObjectManager, and its label and name are then set from
		// the row just read.
		ManagedObject obj = om.getObject(getPublicObjectType(), (String) rawObj.get(uuidProperty));
		obj.setMutableData(label, (String) rawObj.get(ObjectProperty.name));
		return obj;
	}

	@Override
	protected List<ManagedObject> getObjects(final String parentUuid) {
		// Listing applies only to child types; each row becomes a new ManagedObject with label and
		// name already set, so no further query is made per object.
		if (this.isRootObject()) throw new UnsupportedOperationException("root object list");
		StringBuilder where = new StringBuilder();
		List<Object> params = new ArrayList<Object>();

		filterParentUuid(where, params, parentUuid);

		List<ResultMap> queryResult = queryObjects(tableName, Arrays.asList(uuidProperty, ObjectProperty.label, ObjectProperty.name), where.toString(), params);
		List<ManagedObject> result = new ArrayList(queryResult.size());

		for (ResultMap rawObj : queryResult) {
			ManagedObject obj = new ManagedObject(getPublicObjectType(), (String) rawObj.get(uuidProperty));
			obj.setMutableData((String) rawObj.get(ObjectProperty.label), (String) rawObj.get(ObjectProperty.name));
			result.add(obj);
		}
		return result;
	}

	@Override
	protected List<ManagedObject> getObjectsByName(final String name, final String parentUuid) {
		if (parentUuid == null && !isRootObject()) throw new IllegalArgumentException("no parent object specified");
		StringBuilder where = new StringBuilder();
		List<Object> params = new ArrayList<Object>();

		where.append(ObjectProperty.name.getColumnName()).append("=?");
		params.add(name);

		filterParentUuid(where, params, parentUuid);

		// Names need not be unique, so every match is returned; the name column is not selected
		// because every match equals the argument.
		List<ResultMap> queryResult = queryObjects(tableName, Arrays.asList(uuidProperty, ObjectProperty.label), where.toString(), params);
		List<ManagedObject> result = new ArrayList(queryResult.size());

		for (ResultMap rawObj : queryResult) {
			ManagedObject obj = new ManagedObject(getPublicObjectType(), (String) rawObj.get(uuidProperty));
			obj.setMutableData((String) rawObj.get(ObjectProperty.label), name);
			result.add(obj);
		}
		return result;
	}

	@Override
	protected Object getProperty(final String uuid, final ObjectProperty propName) {
		// Delegates to the table-aware overload, using this type's own table.
		return getProperty(tableName, uuid, propName);
	}

	@Override
	protected Object getProperty(final String targetTable, final String uuid, final ObjectProperty propName) {
		PropertyMap whereClause = new HashPropertyMap(1);
		whereClause.put(uuidProperty, uuid);
		List<ResultMap> queryResult = queryObjects(targetTable, Arrays.asList(propName), whereClause);
		if (queryResult.size() == 0) throw new UuidNotFoundException(this, uuid);
		if (queryResult.size() > 1) throw new GenericObjectException(DuplicatedUuidFound, this, uuid);
		ResultMap rawObj = queryResult.get(0);
		return rawObj.get(propName);
	}

	@Override
	protected ResultMap getProperties(final String uuid, final Iterable<ObjectProperty> properties) {
		PropertyMap whereClause = new HashPropertyMap(1);
		whereClause.put(uuidProperty, uuid);
		List<ResultMap> queryResult = queryObjects(tableName, properties, whereClause);
		if (queryResult.size() == 0) throw new UuidNotFoundException(this, uuid);
		if (queryResult.size() > 1) throw new GenericObjectException(DuplicatedUuidFound, this, uuid);
		return queryResult.get(0);
	}

	@Override
	protected void loadMutableData(final ManagedObject obj) {
		PropertyMap whereClause = new HashPropertyMap(1);
		whereClause.put(uuidProperty, obj.objectUuid);
		List<ResultMap> queryResult = queryObjects(tableName, Arrays.asList(ObjectProperty.label, ObjectProperty.name), whereClause);
		if (queryResult.size() == 0) throw new UuidNotFoundException(this, obj.objectUuid);
		if (queryResult.size() > 1) throw new GenericObjectException(DuplicatedUuidFound, this, obj.objectUuid);
		ResultMap rawObj = queryResult.get(0);
		obj.setMutableData((String) rawObj.get(ObjectProperty.label), (String) rawObj.get(ObjectProperty.name));
	}

	@Override
	public boolean isLeafObject() {
		// After resolution subObjectTypes is null but resolvedSubObjectTypes is not, so a resolved
		// type still counts as non-leaf.
		return this.subObjectTypes == null && this.resolvedSubObjectTypes == null;
	}

	@Override
	@SneakyThrows
	public int deleteObject(final String uuid) {
		ManagedObject mobj = null;
		try {
			mobj = ObjectManager.getInstance().getObject(this, uuid);
		} catch (final ObjectNotFoundException e) {
			return 0;
		}
		EventManager evm = EventManager.getInstance();

		evm.beginDelete(mobj);
		String label = mobj.getLabel();
		String name = mobj.getName();
		// Root objects have no parent, and calling getParent on one would throw, so null is passed
		// to the event instead.
		ManagedObject parent = isRootObject() ? null : mobj.getParent();

		JdbcTemplate jdbc = (JdbcTemplate) SpringApplicationContext.getBean("jdbcTemplate");
		int result = jdbc.update(new PreparedStatementCreator() {
			public PreparedStatement createPreparedStatement(Connection conn) throws SQLException {
				StringBuilder sb = new StringBuilder();
				sb.append("DELETE FROM ")
						.append(tableName).append(" WHERE ")
						.append(uuidProperty.getColumnName()).append("=?");

				PreparedStatement ps = conn.prepareStatement(sb.toString());
				// The uuid is the only parameter of the DELETE, bound to its single placeholder.
				ps.setObject(1, uuid);
				return ps;
			}
		});

		evm.endDelete(mobj.objectType, uuid, label, name, parent);

		return result;
	}

	private String getCurrentUser() {
		// The session user id is written to the createdBy and lastChangedBy columns.
		return (String) UserSession.getUserId();
	}

	private String getCurrentTime() {
		// The timestamp string is written to the createdDate and lastChangedDate columns.
		return DateUtils.curDateTimeStr19();
	}

	private String newUuid() {
		// A fresh uuid is used as the key of every row that createObject inserts.
		return UUIDHexIdGenerator.generate().toString();
	}

	@SneakyThrows
	private PreparedStatementCreator createUpdatingCreator(final String tableName, final String uuid, final PropertyMap values) {
		return new PreparedStatementCreator() {
			@Override
			public PreparedStatement createPreparedStatement(Connection con) throws SQLException {
				StringBuilder sql = new StringBuilder();
				List<Object> params = new ArrayList(values.size());
				sql.append("UPDATE ").append(tableName).append(" SET ");
				Iterator<Map.Entry<ObjectProperty, Object>> it = values.entrySet().iterator();
				// The first non-virtual entry is written without a leading comma, so the map must
				// contain at least one non-virtual property.
				Map.Entry<ObjectProperty, Object> entry = it.next();
				while (entry.getKey().isVirtual()) entry = it.next();
				sql.append(entry.getKey().getColumnName()).append('=').append(entry.getValue() == null ? "NULL" : "?");
				if (entry.getValue() != null) params.add(entry.getValue());
				while (it.hasNext()) {
					entry = it.next();
					if (entry.getKey().isVirtual()) continue;
					sql.append(',').append(entry.getKey().getColumnName()).append('=').append(entry.getValue() == null ? "NULL" : "?");
					if (entry.getValue() != null) params.add(entry.getValue());
				}
				sql.append(" WHERE ").append(uuidProperty.getColumnName()).append("=?");
				PreparedStatement ps = con.prepareStatement(sql.toString());
				for (int i = 0; i < params.size(); i++) ps.setObject(i + 1, params.get(i));
				// The uuid is bound last, after all SET parameters, matching the trailing WHERE
				// placeholder.
				ps.setObject(params.size() + 1, uuid);
				return ps;
			}
		};
	}

	private void internalUpdateProperty(ManagedObject mobj, PropertyMap properties) {
		EventManager evm = null;
		// Here the mere presence of the eventless key suppresses events, whatever its value;
		// createObject instead reads the key's value as a Boolean.
		boolean eventless = properties.containsKey(ObjectProperty.eventless);
		if (!eventless) {
			evm = EventManager.getInstance();
			evm.beginUpdate(mobj, properties);
		}
		// The caller's map is copied so the audit columns can be added without changing it; the
		// events still receive the original properties.
		PropertyMap map = new HashPropertyMap();
		map.putAll(properties);
		map.put(ObjectProperty.lastChangedBy, getCurrentUser());
		map.put(ObjectProperty.lastChangedDate, getCurrentTime());

		JdbcTemplate jdbc = (JdbcTemplate) SpringApplicationContext.getBean("jdbcTemplate");
		jdbc.update(createUpdatingCreator(tableName, mobj.objectUuid, map));

		if (!eventless) evm.endUpdate(mobj, properties);
	}

	@Override
	protected void updateProperty(final String uuid, final PropertyMap properties) {
		if (properties.size() == 0) return;
		ManagedObject mobj = ObjectManager.getInstance().getObject(this, uuid);
		// Changes to label or name lock on the parent object (or on this type for roots), chosen
		// the same way as createObject's lock, so these changes and inserts under the same lock
		// object run one at a time; other updates take no lock.
		if (properties.containsKey(ObjectProperty.label) || properties.containsKey(ObjectProperty.name)) {
			final Object lockObj = this.isRootObject() ? this : mobj.getParent();
			synchronized (lockObj) {
				internalUpdateProperty(mobj, properties);
			}
		} else internalUpdateProperty(mobj, properties);
	}

	/**
	 * Direct update of another table: it fires no events, adds no audit columns and takes no lock.
	 */
	protected void updateProperty(final String targetTable, final String uuid, final PropertyMap properties) {
		if (properties.size() == 0) return;
		JdbcTemplate jdbc = (JdbcTemplate) SpringApplicationContext.getBean("jdbcTemplate");
		jdbc.update(createUpdatingCreator(targetTable, uuid, properties));
	}

	@SneakyThrows
	private PreparedStatementCreator createInsertionCreator(final PropertyMap values) {
		return new PreparedStatementCreator() {
			@Override
			public PreparedStatement createPreparedStatement(Connection con) throws SQLException {
				StringBuilder sql = new StringBuilder();
				StringBuilder vals = new StringBuilder();
				List<Object> params = new ArrayList(values.size());
				sql.append("INSERT INTO ").append(tableName).append('(');
				Iterator<Map.Entry<ObjectProperty, Object>> it = values.entrySet().iterator();
				Map.Entry<ObjectProperty, Object> entry = it.next();
				while (entry.getKey().isVirtual()) entry = it.next();
				sql.append(entry.getKey().getColumnName());
				vals.append(entry.getValue() == null ? "NULL" : "?");
				if (entry.getValue() != null) params.add(entry.getValue());
				while (it.hasNext()) {
					entry = it.next();
					if (entry.getKey().isVirtual()) continue;
					sql.append(',').append(entry.getKey().getColumnName());
					vals.append(',').append(entry.getValue() == null ? "NULL" : "?");
					if (entry.getValue() != null) params.add(entry.getValue());
				}
				sql.append(')').append(" VALUES(").append(vals).append(')');
				PreparedStatement ps = con.prepareStatement(sql.toString());
				for (int i = 0; i < params.size(); i++) ps.setObject(i + 1, params.get(i));
				return ps;
			}
		};
	}

	/**
	 * Walks up the ancestors of the given parent until one of the failover parent type is reached.
	 */
	private String getFailoverParentUuid(ManagedObject parent) {
		// The walk starts at the parent's own parent, so the given parent itself is never
		// returned, even when it has the failover type.
		do {
			parent = parent.getParent();
		} while (parent.objectType != getFailoverParentType());
		return parent.objectUuid;
	}

	@Override
	protected String createObject(final String label, final String name, final ManagedObject parent, final PropertyMap properties) {
		if (parent == null && !isRootObject()) throw new IllegalArgumentException("parent cannot be null");
		PropertyMap map = new HashPropertyMap();
		String uuid = newUuid();

		map.put(uuidProperty, uuid);

		if (parent != null) {
			// A parent of the declared parent type is stored directly, with the failover column
			// taken from the nearest ancestor of the failover type. Any other parent becomes the
			// failover parent, and the parent column is set to "root", which the getParent methods
			// read as "use failover".
			if (parent.objectType == getParentType()) {
				map.put(parentProperty, parent.objectUuid);
				if (failoverParentProperty != null) map.put(failoverParentProperty, getFailoverParentUuid(parent));
			} else {
				map.put(parentProperty, "root");
				map.put(failoverParentProperty, parent.objectUuid);
			}
		}

		map.put(ObjectProperty.label, label);
		map.put(ObjectProperty.name, name);

		if (properties != null) {
			// Caller properties are applied after uuid, parent links, label and name, so they can
			// override those values; createdBy and createdDate are applied afterwards and always
			// take effect.
			map.putAll(properties);
		}

		map.put(ObjectProperty.createdBy, getCurrentUser());
		map.put(ObjectProperty.createdDate, getCurrentTime());

		EventManager evm = null;
		// Events are suppressed only when the eventless key is present and set to Boolean true;
		// null properties or a missing key mean events fire.
		boolean eventless = properties == null ?
				false
				: properties.get(ObjectProperty.eventless) == null ?
				false
				: (Boolean) properties.get(ObjectProperty.eventless);
		// The insert and its events run under a lock on the parent (or on this type for roots), so
		// inserts and label or name updates for the same parent run one at a time.
		final Object lockObj = this.isRootObject() ? this : parent;
		synchronized (lockObj) {
			if (!eventless) {
				evm = EventManager.getInstance();
				evm.beginInsert(this, map, parent);
			}

			JdbcTemplate jdbc = (JdbcTemplate) SpringApplicationContext.getBean("jdbcTemplate");
			jdbc.update(createInsertionCreator(map));

			if (!eventless) evm.endInsert(this, map, parent);
		}

		return uuid;
	}

	@SneakyThrows
	protected static List<ResultMap> queryObjects(final String tableName, final Iterable<ObjectProperty> select, final String whereClause, final List<Object> params) {
		final List<ResultMap> result = new ArrayList<ResultMap>();
		JdbcTemplate jdbc = (JdbcTemplate) SpringApplicationContext.getBean("jdbcTemplate");
		jdbc.query(new PreparedStatementCreator() {
			public PreparedStatement createPreparedStatement(Connection con) throws SQLException {
				StringBuilder sb = new StringBuilder();
				sb.append("SELECT ");
				Iterator<ObjectProperty> it;
				if (select == null || !(it = select.iterator()).hasNext()) {
					sb.append('*');
				} else {
					sb.append(it.next().getColumnName());
					while (it.hasNext())
						sb.append(',').append(it.next().getColumnName());
				}
				sb.append(" FROM ").append(tableName);
				if (whereClause != null) {
					sb.append(" WHERE ").append(whereClause);
				}

				PreparedStatement ps = con.prepareStatement(sb.toString());
				if (params != null)
					for (int i = 0; i < params.size(); i++)
						ps.setObject(i + 1, params.get(i));
				return ps;
			}
		}, new RowCallbackHandler() {
			public void processRow(ResultSet rs) throws SQLException {
				ResultMap map = new ResultMap();
				// Values are read by column name for each selected property, so the ResultMap
				// holds exactly the selected properties.
				for (ObjectProperty prop : select) {
					map.put(prop, rs.getObject(prop.getColumnName()));
				}
				result.add(map);
			}
		});
		return result;
	}

	/**
	 * Turns the map into AND-joined equality conditions, one placeholder per entry; for example
	 * {uuid=x} gives "uuidcol=?" with [x]. An empty map produces a query with no WHERE clause.
	 */
	protected static List<ResultMap> queryObjects(final String tableName, final Iterable<ObjectProperty> select, final PropertyMap where) {
		StringBuilder sb = new StringBuilder();
		List<Object> params = null;
		Set<Map.Entry<ObjectProperty, Object>> entries = where.entrySet();
		params = new ArrayList<Object>(entries.size());
		for (Iterator<Map.Entry<ObjectProperty, Object>> it = entries.iterator(); it.hasNext(); ) {
			// params grows by one per entry, so a non-zero size means an earlier condition exists
			// and an AND is needed.
			if (params.size() > 0) sb.append(" AND ");
			Map.Entry<ObjectProperty, Object> entry = it.next();
			sb.append(entry.getKey().getColumnName()).append("=?");
			params.add(entry.getValue());
		}
		return params.size() == 0 ?
				queryObjects(tableName, select, null, null)
				: queryObjects(tableName, select, sb.toString(), params);
	}

	/**
	 * Cached result of resolving failoverParentObjectType, filled on the first call to
	 * getFailoverParentType.
	 */
	private ObjectType resolvedFailoverParentObjectType = null;

	protected ObjectType getFailoverParentType() {
		// Types without a failover parent throw here; when resolution is needed, the field is
		// checked again inside a lock on the code name, so concurrent first calls resolve it once.
		if (failoverParentObjectType == null) throw new UnsupportedOperationException();
		if (this.resolvedFailoverParentObjectType == null) {
			synchronized (failoverParentObjectType) {
				if (this.resolvedFailoverParentObjectType == null) {
					this.resolvedFailoverParentObjectType = fromCodeName(failoverParentObjectType);
				}
			}
		}
		return this.resolvedFailoverParentObjectType;
	}

	private ObjectType resolvedParentObjectType = null;

	protected ObjectType getParentType() {
		// Root types have no parent type. Resolution uses the same check-lock-recheck pattern as
		// the failover lookup, locking on the parent code name.
		if (isRootObject()) throw new UnsupportedOperationException();
		if (this.resolvedParentObjectType == null) {
			synchronized (parentObjectType) {
				if (this.resolvedParentObjectType == null) {
					this.resolvedParentObjectType = fromCodeName(parentObjectType);
				}
			}
		}
		return this.resolvedParentObjectType;
	}

	/**
	 * Volatile, so once another thread sees a non-null array it also sees the array's fully
	 * resolved contents.
	 */
	private volatile ObjectType[] resolvedSubObjectTypes = null;

	@Override
	public ObjectType[] getSubObjectTypes() {
		// The array is filled completely before it is published, and subObjectTypes is cleared
		// only afterwards, so callers never see a partly resolved array.
		if (isLeafObject()) throw new UnsupportedOperationException();
		if (this.resolvedSubObjectTypes == null) {
			synchronized (this) {
				if (this.resolvedSubObjectTypes == null) {
					final ObjectType[] resolved = new ObjectType[subObjectTypes.length];
					for (int i = 0; i < subObjectTypes.length; i++) {
						resolved[i] = fromCodeName(subObjectTypes[i]);
					}
					this.resolvedSubObjectTypes = resolved;
					this.subObjectTypes = null;
				}
			}
		}
		return this.resolvedSubObjectTypes;
	}

	/**
	 * Carries the error code chosen by the thrower, for example DanglingObject or
	 * DuplicatedUuidFound, together with the type's code name and the uuid.
	 */
	static class GenericObjectException extends EqrdDaoException {
		private static final long serialVersionUID = 1L;
		private final EqErrorDefs errorCode;

		GenericObjectException(final EqErrorDefs errorCode, final ObjectType objType, final String uuid) {
			super(objType.getCodeName(), uuid);
			this.errorCode = errorCode;
		}

		@Override
		public EqErrorDefs getErrorCode() {
			return this.errorCode;
		}
	}

	/**
	 * Always reports DuplicatedLabelFound; the two-argument constructor passes a null parent uuid.
	 */
	static class DuplicatedLabelException extends EqrdDaoException {
		private static final long serialVersionUID = 1L;

		DuplicatedLabelException(final ObjectType objType, final String label) {
			this(objType, label, null);
		}

		DuplicatedLabelException(final ObjectType objType, final String label, final String parentUuid) {
			super(objType.getCodeName(), label, parentUuid);
		}

		@Override
		public EqErrorDefs getErrorCode() {
			return DuplicatedLabelFound;
		}
	}
}
