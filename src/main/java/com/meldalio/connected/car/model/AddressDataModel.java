package com.meldalio.connected.car.model;

/**
 * The departure and arrival addresses of a trip, as resolved from its locations.
 */
public class AddressDataModel {

    private AddressModel departureAddress;
    private AddressModel arrivalAddress;

    public AddressModel getDepartureAddress() {
        return departureAddress;
    }

    public void setDepartureAddress(AddressModel departureAddress) {
        this.departureAddress = departureAddress;
    }

    public AddressModel getArrivalAddress() {
        return arrivalAddress;
    }

    public void setArrivalAddress(AddressModel arrivalAddress) {
        this.arrivalAddress = arrivalAddress;
    }
}
