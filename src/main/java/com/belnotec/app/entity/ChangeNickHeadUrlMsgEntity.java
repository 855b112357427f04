package com.belnotec.app.entity;

/**
 * Push 105 (a friend changed nickname or head). WorkService reads the same payload as an
 * One2OneInviteMsgEntity too, so this is that type under the name the 105 handler uses.
 */
public class ChangeNickHeadUrlMsgEntity extends One2OneInviteMsgEntity {
}
