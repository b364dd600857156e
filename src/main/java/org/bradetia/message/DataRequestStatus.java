package org.bradetia.message;

public class DataRequestStatus {
}
