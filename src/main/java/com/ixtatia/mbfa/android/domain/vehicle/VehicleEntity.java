package com.ixtatia.mbfa.android.domain.vehicle;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.ixtatia.mbfa.android.domain.contact.Contact;
import com.ixtatia.mbfa.android.domain.dealer.DealerRecord;
import com.ixtatia.mbfa.android.domain.user.UserEntity;

/**
 * Database object representing a vehicle item in persistence, the attributes of
 * this class are assigned to the {@link Column} Annotations and can then be
 * retrieved using SQL SELECT queries or through the ActiveAndroid query API.
 * <p>
 * To access the {@link Table} object the in the database specified name of the
 * {@link Table} object should be provided, i.e
 * 
 * <pre>
 * SELECT * FROM Vehicle
 * </pre>
 * 
 * To access the {@link Column} objects the in the table associated column names
 * should be specified, i.e
 * 
 * <pre>
 * SELECT Vin FROM Vehicle
 * </pre>
 * 
 * </p>
 * <p>
 * In addition to accessing the data directly through queries database entity
 * objects can be retrieved using the ActiveAndroids API, which enables means to
 * load and save objects to persistence through a simple ORM mechanism, i.e.
 * 
 * <pre>
 * VehicleEntity vehicleEntity = new Select().from(VehicleEntity.class).where(String.format(&quot;%s = ?&quot;, &quot;Vin&quot;), vin).executeSingle();
 * </pre>
 * 
 * </p>
 * 
 * 
 * @see Table
 * @see Column
 * 
 */
@Table(name = "Vehicle")
public class VehicleEntity extends Model {
	/**
	 * getVehicles in UserEntity queries this column by name. With CASCADE, deleting the user row
	 * also deletes its vehicle rows.
	 */
	@Column(name = "User", onDelete = Column.ForeignKeyAction.CASCADE)
	UserEntity user;
	/**
	 * findVehicleEntity calls vin.equals on stored vehicles and depends on this column never being
	 * null.
	 */
	@Column(name = "Vin", notNull = true)
	String vin;
	@Column(name = "Name")
	String name;
	@Column(name = "Plate")
	String plate;
	@Column(name = "ImagePath")
	String imagePath;
	@Column(name = "ObdAdapterId")
	String obdAdapterId;

	@Column(name = "MarkedForDeletion")
	boolean markedForDeletion;

	public VehicleEntity() {
		super();
	}

	/**
	 * Copies scalar fields only. The user, insurance, contact and dealer links are set by the
	 * repository.
	 */
	public VehicleEntity(VehicleVO vehicleVO) {
		this();
		vin = vehicleVO.vin;
		imagePath = vehicleVO.imagePath;
		name = vehicleVO.name;
		plate = vehicleVO.plate;
		obdAdapterId = vehicleVO.obdAdapterId;
		markedForDeletion = vehicleVO.markedForDeletion;
	}

	/**
	 * With CASCADE, deleting the referenced insurance or contact row also deletes this vehicle
	 * row, not the reverse.
	 */
	@Column(name = "Insurance", onDelete = Column.ForeignKeyAction.CASCADE)
	InsuranceEntity insurance;

	@Column(name = "Contact", onDelete = Column.ForeignKeyAction.CASCADE)
	Contact contact;

	@Column(name = "Dealer")
	DealerRecord dealer;

}
