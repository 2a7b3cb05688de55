/*
 * Runs a WebSocket game server on port 8080 holding one game built from command-line arguments.
 * Play.playerJoined claims a seat, sends Joined, reads frames until the socket closes, then frees
 * the seat.
 */
package uk.co.ixrerix.gamescupboard.server

import io.ktor.server.application.*
import io.ktor.server.cio.*
import io.ktor.server.engine.*
import io.ktor.server.routing.*
import io.ktor.server.websocket.*
import io.ktor.websocket.*
import java.util.concurrent.ConcurrentHashMap
import unnamed.Joined

class GameType(val name: String)
class Variation(val name: String)

class Game(val id: Int, val gameType: GameType, val baseVariation: Variation, val invitationCode: String?) {
    val seats = ConcurrentHashMap.newKeySet<Int>()
}

object GamesCupboardServer {
    val games = mutableMapOf<Int, Game>()
    fun findGameById(id: Int) = games[id]
}

suspend fun send(session: WebSocketSession, message: Any) = session.send(message.toString())

object Play {
    suspend fun playerJoined(session: WebSocketSession, game: Game, preferredSeat: Int, spectate: Boolean) {
        // Set.add returns false for a taken seat, so the search steps upward. For example,
        // preferred 2 with 2 and 3 taken yields 4. Spectators get null.
        val seat = if (spectate) null else generateSequence(preferredSeat) { it + 1 }.first(game.seats::add)
        send(session, Joined(seat))
        try {
            for (frame in session.incoming) {}
        } finally {
            // The seat is freed only once the incoming channel ends or the loop fails.
            seat?.let(game.seats::remove)
        }
    }
}

fun main(args: Array<String>) {
    // The first two arguments are required; a missing third leaves the invitation code null.
    GamesCupboardServer.games[1] = Game(1, GameType(args[0]), Variation(args[1]), args.getOrNull(2))
    embeddedServer(CIO, 8080) {
        install(WebSockets)
        routing { webSocket("/play/{gameId}") { playRouteWebSocketHandler() } }
    }.start(true)
}
