// Stands in for the game's server: accounts and stored games are kept in this process, no network.
package org.fenrenex.server;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Accounts by name and games by id. A stored game is kept as its serialized bytes, as a server
 * would receive it.
 */
public class GameServer {

	private final Map<String, String> passwords = new HashMap<>();

	private final Map<Integer, byte[]> games = new HashMap<>();

	/**
	 * Returns null when the account is made, else the reason of refusal.
	 */
	public synchronized String createAccount(String name, String password) {
		if (name.isEmpty() || password.isEmpty())
			return "Enter a name and a password.";
		if (passwords.containsKey(name))
			return "The name " + name + " is taken.";
		passwords.put(name, password);
		return null;
	}

	/**
	 * Returns null when the name and password match an account, else the reason of refusal.
	 */
	public synchronized String login(String name, String password) {
		if (name.isEmpty() || password.isEmpty())
			return "Enter a name and a password.";
		if (!passwords.containsKey(name))
			return "There is no account named " + name + ".";
		return passwords.get(name).equals(password) ? null : "Wrong password.";
	}

	/**
	 * Stores the game and returns its id: 0, 1, ... in order.
	 */
	public synchronized int storeGame(Serializable game) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
			out.writeObject(game);
		} catch (IOException e) {
			throw new IllegalArgumentException("game cannot be sent", e);
		}
		games.put(games.size(), bytes.toByteArray());
		return games.size() - 1;
	}

	/**
	 * A copy of the stored game, or null for an unknown id.
	 */
	public synchronized Serializable loadGame(int id) {
		byte[] bytes = games.get(id);
		if (bytes == null)
			return null;
		try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes))) {
			return (Serializable) in.readObject();
		} catch (IOException | ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}
}
