package com.gmail.seasonguy445.fsdiscordbot.util;

import com.gmail.seasonguy445.fsdiscordbot.Core;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.logging.Level;
import java.util.stream.Collectors;

import org.bukkit.entity.Player;

/**
 * Settings read from the plugin config; each update method changes the in-memory value, writes it
 * to the config and saves it.
 */
public class CoreSettings {
	
	private Core core;
	
	/**
	 * Channel entries are stored as "guildId,channelId" strings.
	 */
	private List<String> DISCORD_LISTENER_CHANNELS, DANGEROUS_COMMANDS;
	private final String KEY;
	private String CONSOLE_DISCORD_CHANNEL, basePermission, status;
	private boolean MUSIC_ENABLED;
	private List<UUID> notSubscribed;
	private Map<UUID, String> linkedAccounts;
	/**
	 * Read once at construction; later config edits need a new instance.
	 */
	public final String PREFIX;

	public CoreSettings(Core plug) {
		core = plug;

		DANGEROUS_COMMANDS = core.getConfig().getStringList("discord.dangerous-commands");
		DISCORD_LISTENER_CHANNELS = core.getConfig().getStringList("discord.listener-channels");
		CONSOLE_DISCORD_CHANNEL = core.getConfig().getString("discord.console-channel");
		KEY = core.getConfig().getString("discord.key");
		MUSIC_ENABLED = core.getConfig().getBoolean("discord.music");
		// Every entry must parse as a UUID, or this throws IllegalArgumentException and
		// construction fails.
		notSubscribed = core.getConfig().getStringList("not-subscribed").stream().map((id) -> UUID.fromString(id)).collect(Collectors.toList());
		basePermission = core.getConfig().getString("discord.base-permission");
		status = core.getConfig().getString("discord.status");
		PREFIX = core.getConfig().getString("discord.prefix");
	}
	
	//Console Channel Updating methods
	
	/**
	 * Updates the console channel.
	 * @param gId Guild ID
	 * @param id Channel ID for console channel.
	 */
	public void updateConsoleChannel(String gId, String id)
	{
		// A channel may not be both the console channel and a listener; a rejected call only logs
		// and changes nothing.
		if(DISCORD_LISTENER_CHANNELS.contains(gId + "," + id))
		{
			core.getLogger().log(Level.SEVERE, "Cannot set console channel to a listener channel!");
			return;
		}
		CONSOLE_DISCORD_CHANNEL = gId + "," + id;
		core.getConfig().set("discord.console-channel", gId + "," +  id);
		core.saveConfig();
	}
	
	public void updateNotSubscribed(Player p)
	{
		// The check keeps the list free of duplicates; the config is saved even when nothing
		// changed.
		if(!notSubscribed.contains(p.getUniqueId()))
			notSubscribed.add(p.getUniqueId());
		core.getConfig().set("not-subscribed", notSubscribed.stream().map(UUID::toString).collect(Collectors.toList()));
		core.saveConfig();
	}
	
	public void removeNotSubscribed(Player p)
	{
		if(notSubscribed.contains(p.getUniqueId()))
			notSubscribed.remove(p.getUniqueId());
		core.getConfig().set("not-subscribed", notSubscribed.stream().map(UUID::toString).collect(Collectors.toList()));
		core.saveConfig();
	}
	
	public boolean notSubscribed(Player p)
	{
		return notSubscribed.contains(p.getUniqueId());
	}
	
	//Listener Channel Updating methods
	
	/**
	 * Adds a channel ID to the list of listener channels.
	 * @param gId Guild ID
	 * @param id Channel ID for listener channel.
	 */
	public void addListenerChannel(String gId, String id)
	{
		if(CONSOLE_DISCORD_CHANNEL != null && CONSOLE_DISCORD_CHANNEL.equalsIgnoreCase(gId + "," + id))
		{
			core.getLogger().log(Level.SEVERE, "Cannot set listener channel to console channel!");
			return;
		}
		// A channel set twice is kept once, so its chat is not sent twice and one remove clears it.
		if(!DISCORD_LISTENER_CHANNELS.contains(gId + "," + id))
			DISCORD_LISTENER_CHANNELS.add(gId + "," + id);
		core.getConfig().set("discord.listener-channels", DISCORD_LISTENER_CHANNELS);
		core.saveConfig();
	}
	
	//Channel Removal Method
	
	/**
	 * Removes a channel from the console channel or the listener channels.
	 * @param gId Guild ID
	 * @param id Channel ID
	 */
	public void removeChannel(String gId, String id)
	{
		String cid = gId + "," + id;
		// A channel is cleared from at most one place, and the console channel is checked first.
		if(CONSOLE_DISCORD_CHANNEL != null && CONSOLE_DISCORD_CHANNEL.equals(cid))
		{
			CONSOLE_DISCORD_CHANNEL = null;
			core.getConfig().set("discord.console-channel", null);
			core.saveConfig();
		}
		else if(DISCORD_LISTENER_CHANNELS.contains(cid))
		{
			DISCORD_LISTENER_CHANNELS.remove(cid);
			core.getConfig().set("discord.listener-channels", DISCORD_LISTENER_CHANNELS);
			core.saveConfig();
		}
	}
	
	//getters
	public Collection<String> getListenerChannels()	{
		// Read-only views, so changes go through the update methods and the config stays in step.
		return Collections.unmodifiableCollection(DISCORD_LISTENER_CHANNELS);
	}
	
	public String getConsoleChannel() {
		return CONSOLE_DISCORD_CHANNEL;
	}
	
	public String getKey() {
		return KEY;
	}
	
	public Collection<String> getBlockedCommands() {
		return Collections.unmodifiableCollection(DANGEROUS_COMMANDS);
	}
	
	public boolean getMusicEnabled() {
		return MUSIC_ENABLED;
	}
	
	public String getBasePermission() {
		return basePermission;
	}
	
	public String getStatus() {
		return status;
	}
}
