package com.ixtatia.mbfa.android.domain.vehicle;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * Database object representing a insurance item in persistence, the attribute
 * of this class are assigned to the {@link Column} Annotations and can then be
 * retrieved using SQL SELECT queries or through the ActiveAndroid query API.
 * <p>
 * When accessing the {@link Table} the in the database specified name of the
 * table should be provided, i.e
 * 
 * <pre>
 * SELECT * FROM Insurance
 * </pre>
 * 
 * for a {@link Column} should be provided using the annotations name e.g.
 * 
 * <pre>
 * SELECT Number FROM Insurance
 * </pre>
 * 
 * </p>
 * <p>
 * In addition to accessing the data directly through queries database entity
 * objects can be retrieved using the ActiveAndroids API, which enables means to
 * load and save objects to persistence through a simple ORM mechanism, i.e.
 * 
 * <pre>
 * InsuranceEntity insuranceEntity = new Select().from(InsuranceEntity.class).executeSingle();
 * </pre>
 * 
 * </p>
 * 
 * 
 * @see Table
 * @see Column
 * 
 */
@Table(name = "Insurance")
public class InsuranceEntity extends Model {
	/**
	 * Fields are package-private so VehicleRepositoryImpl can read and write them directly.
	 * addVehicle creates the row empty and updateVehicle fills it.
	 */
	@Column(name = "Name")
	String name;
	@Column(name = "Mail")
	String mail;
	@Column(name = "Number")
	String number;

	@Column(name = "Owner")
	String owner;

}
