/**
 * The players of both teams in one array: the first team's TEAM_SIZE players, who defend the
 * bottom goal, then the second team's.
 */
public final class Match {
	public static final int TEAM_SIZE = 5;
	// The start positions of the team that defends the bottom goal, x and y by turns.
	private static final int[] FORMATION = { 60, 132, 30, 108, 90, 108, 40, 82, 80, 82 };
	public int firstTeamIndex;
	public int secondTeamIndex;
	public Player[] players;

	public Match() {
		this.players = new Player[2 * TEAM_SIZE];
		for (int i = 0; i < this.players.length; i++) {
			this.players[i] = new Player();
		}
	}

	/**
	 * teamData holds a team a row: its name, then a value a player, a rating or "L" and a level.
	 */
	public final void setTeams(int firstTeamIndex, int secondTeamIndex, String[][] teamData) {
		this.firstTeamIndex = firstTeamIndex;
		this.secondTeamIndex = secondTeamIndex;
		for (int i = 0; i < this.players.length; i++) {
			Player player = this.players[i];
			int slot = i % TEAM_SIZE;
			// Column 0 is the name, so each row needs TEAM_SIZE + 1 fields.
			String value = teamData[i < TEAM_SIZE ? firstTeamIndex : secondTeamIndex][1 + slot];
			player.useLevel = value.charAt(0) == 'L';
			if (player.useLevel) {
				player.level = Integer.parseInt(value.substring(1));
			} else {
				player.baseRating = Integer.parseInt(value);
			}
			// "L7" gives rating 70 and "54" gives 54; the field not read keeps its old value.
			player.rating = player.useLevel ? 10 * player.level : player.baseRating;
			player.startX = FORMATION[2 * slot];
			player.startY = FORMATION[2 * slot + 1];
			if (i >= TEAM_SIZE) {
				player.startY = GameEngine.HEIGHT - player.startY;
			}
			player.setPosition(player.startX, player.startY);
		}
	}
}
