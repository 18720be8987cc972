package org.fenrenex.game.competitor;

import java.util.LinkedHashMap;
import java.util.Map;

import org.fenrenex.game.PlayerInfo;
import org.fenrenex.game.robot.Robot;
import org.fenrenex.game.robot.RobotFactory;

/**
 * The robots a game offers, by name, in the order they were registered. One of them may be the
 * default opponent.
 */
public class CompetitorRegistry<M> {

	private final Map<String, RobotFactory<M>> factories = new LinkedHashMap<>();

	private String defaultName;

	/**
	 * @param description not used
	 * @param isDefault whether this robot is the default opponent
	 */
	public void register(String name, String description, RobotFactory<M> factory, boolean isDefault) {
		factories.put(name, factory);
		if (isDefault)
			defaultName = name;
	}

	public String getDefaultName() {
		return defaultName;
	}

	@SuppressWarnings("unchecked")
	public Robot createRobot(String name, Object model, int seat) {
		RobotFactory<M> factory = factories.get(name);
		return factory.createRobot((M) model, seat, new PlayerInfo(name));
	}
}
