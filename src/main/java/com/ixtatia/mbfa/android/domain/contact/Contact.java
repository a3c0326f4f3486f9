/*
 * ActiveAndroid table mapping for a contact with name, phone and mail columns; saving and loading
 * go through the Model base class.
 */
package com.ixtatia.mbfa.android.domain.contact;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "Contact")
public class Contact extends Model {

    @com.activeandroid.annotation.Column(name = "Name")
    public String name;

    @com.activeandroid.annotation.Column(name = "Phone")
    public String phone;

    @com.activeandroid.annotation.Column(name = "Mail")
    public String mail;
}
