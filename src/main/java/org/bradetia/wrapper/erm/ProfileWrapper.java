package org.bradetia.wrapper.erm;

import org.bradetia.binding.POID;
import org.bradetia.binding.erm.Profile;
import org.bradetia.objects.ObjectManager;
import org.bradetia.wrapper.AbstractInformationObjectWrapper;

/**
 * Wraps a Profile.
 */
public class ProfileWrapper<T extends Profile> extends AbstractInformationObjectWrapper<T> {

	public ProfileWrapper(T object, ObjectManager objectManager, Object[] args) {
		super(object, objectManager, args);
	}

	public ProfileWrapper(Class type, ObjectManager objectManager, String name, Object[] args) {
		super(type, objectManager, name, args);
	}

	public ProfileWrapper(Class type, ObjectManager objectManager, POID parent, String name, Object[] args) {
		super(type, objectManager, parent, name, args);
	}

	/** Shows the profile projected onto the plane of the ship's x and z axes. */
	public void showGeometryXZ() {
		PartProjectionView.show(getObject(), 0, 2);
	}

	/** Shows the profile projected onto the plane of the ship's y and z axes. */
	public void showGeometryYZ() {
		PartProjectionView.show(getObject(), 1, 2);
	}
}
