/*
 * Client messages: Joined carries the claimed seat, or null for a spectator.
 */
package unnamed

data object NotInvited
data class Joined(val seat: Int?)
