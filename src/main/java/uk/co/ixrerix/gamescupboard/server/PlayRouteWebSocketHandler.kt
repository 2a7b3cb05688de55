/*
 * Joins a websocket session to a game, reading the game id, seat, invitation code and spectate
 * flag from the call parameters, or sends NotInvited when the code doesn't match.
 */
package uk.co.ixrerix.gamescupboard.server

import io.ktor.server.plugins.NotFoundException
import io.ktor.server.websocket.DefaultWebSocketServerSession
import unnamed.NotInvited

suspend fun DefaultWebSocketServerSession.playRouteWebSocketHandler(){

    println("New websocket client connection")

    // A missing or non-numeric id throws NotFoundException, as an unknown id does below.
    val gameId = call.parameters["gameId"]?.toIntOrNull() ?: throw NotFoundException("Missing game id")
    // An absent or non-numeric seat becomes 0.
    val preferredSeat = call.parameters["seat"]?.toIntOrNull() ?: 0

    val game = GamesCupboardServer.findGameById(gameId)
            ?: throw NotFoundException("Game $gameId not found")

    val invitationCode = call.parameters["code"]
    // Only the exact value "true" spectates.
    val spectate = call.parameters["spectate"] == "true"

    // A game without an invitation code is open to everyone.
    if (game.invitationCode.isNullOrBlank() || game.invitationCode == invitationCode) {
        Play.playerJoined(this, game, preferredSeat, spectate)
        println("Player joined game : ${game.gameType.name} ${game.baseVariation.name} # ${game.id}")
    } else {
        println("Invitation code given $invitationCode, expected code not shown")
        send(this, NotInvited)
    }
}
