package com.belnotec.app.entity;

/**
 * Device of the reject-ad lists; the same device entry as DeviceEntity.
 */
public class EquipmentEntity extends DeviceEntity {
}
