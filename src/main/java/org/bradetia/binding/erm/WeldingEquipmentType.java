package org.bradetia.binding.erm;

public enum WeldingEquipmentType {
}
