// Stands in for the game's score server: the login.php, ranking.php and IAP.php that
// GameState.netWorkProc posts its forms to. It listens on 127.0.0.1, keeps the scores it is sent
// in memory and answers the ranking from them.
package com.selriza.ArmyVsZombie.host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ScoreServer {
	// One request as received: its path and its form fields.
	public record Request( String path, Map<String, String> form ) {}

	// One player, by UDID: the name last posted and the score for each rank type.
	static class Player {
		String strName;
		long[] nScore = new long[3];
	}

	public final List<Request> requests = Collections.synchronizedList( new ArrayList<Request>() );
	final Map<String, Player> players = new LinkedHashMap<String, Player>();
	final HttpServer server;

	public ScoreServer() throws IOException
	{
		server = HttpServer.create( new InetSocketAddress( "127.0.0.1", 0 ), 0 );
		server.createContext( "/games/armyvszombie/", this::handle );
		server.start();
	}

	// The base that GameState reads from the avz.server property.
	public String getUrl()
	{
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop()
	{
		server.stop( 0 );
	}

	void handle( HttpExchange ex ) throws IOException
	{
		Map<String, String> form = new HashMap<String, String>();
		for( String pair : new String( ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8 ).split( "&" ) ) {
			if( pair.isEmpty() )	continue;
			int n = pair.indexOf( '=' );
			form.put( URLDecoder.decode( n < 0 ? pair : pair.substring( 0, n ), StandardCharsets.UTF_8 ),
					n < 0 ? "" : URLDecoder.decode( pair.substring( n+1 ), StandardCharsets.UTF_8 ) );
		}
		String path = ex.getRequestURI().getPath();
		requests.add( new Request( path, form ) );

		String strReply = "OK\n";
		if( form.containsKey( "SCORE0" ) ) {
			// login.php and ranking.php both send the chapter score sum (SCORE0, rank types 0
			// and 1) and the kill count (SCORE1, rank type 2).
			Player p = players.computeIfAbsent( form.get( "UDID" ), k -> new Player() );
			p.strName = form.get( "USER_ID" );
			p.nScore[0] = p.nScore[1] = Long.parseLong( form.get( "SCORE0" ) );
			p.nScore[2] = Long.parseLong( form.get( "SCORE1" ) );
		}
		if( path.endsWith( "/ranking.php" ) ) {
			// First line the player's rank, then five "name/score" lines from the best down.
			int nType = Integer.parseInt( form.get( "RANKTYPE" ) );
			List<Player> list = new ArrayList<Player>( players.values() );
			list.sort( ( a, b ) -> Long.compare( b.nScore[nType], a.nScore[nType] ) );
			StringBuilder sb = new StringBuilder();
			sb.append( list.indexOf( players.get( form.get( "UDID" ) ) ) + 1 ).append( '\n' );
			for( int i=0; i<5; i++ ) {
				if( i < list.size() )	sb.append( list.get( i ).strName ).append( '/' ).append( list.get( i ).nScore[nType] );
				else	sb.append( '/' );
				sb.append( '\n' );
			}
			strReply = sb.toString();
		}
		byte[] data = strReply.getBytes( StandardCharsets.UTF_8 );
		ex.sendResponseHeaders( 200, data.length );
		try( OutputStream os = ex.getResponseBody() ) {
			os.write( data );
		}
	}
}
