mvn -q compile exec:java -Dexec.args="chess classic secret" &
trap 'kill $!' EXIT
curl -s --retry 9 --retry-connrefused localhost:8080
join() { curl -s -m 2 -H Connection:Upgrade -H Upgrade:websocket "localhost:8080/play/1?$1" | grep -aq "$2"; }
join 'code=secret&seat=2' 'Joined(seat=2)' && join 'code=secret&spectate=true' 'Joined(seat=null)' && join code=bad NotInvited
