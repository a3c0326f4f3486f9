package com.ixtatia.mbfa.android.domain.user;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.ixtatia.mbfa.android.domain.vehicle.VehicleEntity;

import java.util.List;

/**
 * Database object representing a user item in persistence, the attributes of
 * this class are assigned to the {@link Column} Annotations and can then be
 * retrieved using SQL SELECT queries or through the ActiveAndroid query API.
 * After accessing the Table and possibly reaching the row through the
 * related user record one can get access to vehicles associated with this user
 * through the {@linkplain #getVehicles()} method
 * <p>
 * When accessing the {@link Table} objects should be provided using the in the
 * annotations specified name for a {@link Table}, i.e
 * 
 * <pre>
 * SELECT * FROM User
 * </pre>
 * 
 * for a {@link Column} should be provided using the annotations name e.g.
 * 
 * <pre>
 * SELECT UserId FROM User
 * </pre>
 * 
 * </p>
 * <p>
 * In addition to accessing the data directly through queries, database entity
 * objects can be retrieved using the ActiveAndroids API, which enables means to
 * load and save objects to persistence through a simple ORM mechanism, i.e.
 * 
 * <pre>
 * UserEntity userEntity = new Select().from(UserEntity.class).where(String.format(&quot;%s = ?&quot;, &quot;UserId&quot;), userId).executeSingle();
 * </pre>
 * 
 * </p>
 * 
 * 
 * @see Table
 * @see Column
 * 
 */
@Table(name = "User")
public class UserEntity extends Model {
	/**
	 * UserId is unique, so a lookup by this column yields at most one row.
	 */
	@Column(name = "UserId", unique = true)
	public String userId;

	public UserEntity() {
		super();
	}

	/**
	 * Only the id is copied; given name, last name and current VIN stay null until they are
	 * assigned.
	 */
	public UserEntity(UserVO userVO) {
		super();
		this.userId = userVO.id;

	}

	/**
	 * Returns the vehicle rows whose "User" column points at this row. The second argument must
	 * match the column name declared in VehicleEntity.
	 */
	public final List<VehicleEntity> getVehicles() {
		return getMany(VehicleEntity.class, "User");

	}

	@Column(name = "CurrentVin")
	String currentVin;

	@Column(name = "GivenName")
	String givenName;

	@Column(name = "LastName")
	String lastName;

}
