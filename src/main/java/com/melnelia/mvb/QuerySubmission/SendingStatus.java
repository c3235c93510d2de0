/*
 * Lists the states of an outgoing chat message that the adapter shows as text.
 */
package com.melnelia.mvb.QuerySubmission;

enum SendingStatus {
    MESSAGE_SENDING,
    MESSAGE_SENT,
    MESSAGE_FAILED,
    MESSAGE_STATUS_NONE,
}
