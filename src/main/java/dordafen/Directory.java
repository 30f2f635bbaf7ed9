/*
 * Keeps the shared program objects together in one instance: configuration, symbol handler and
 * font render context are fixed at construction, while the encrypter, VDMJ interface, assignment
 * and GUI are filled in later through setters and stay null until then. Each constructor also
 * stores the new instance in a static field, so other code can reach the most recently built
 * Directory through getDirectory.
 */
package dordafen;

import encryptdecrypt.Encrypter;

import java.awt.font.FontRenderContext;

import lorlalia.Config;

/**
 *Holds the shared objects used throughout the program.
 */
public class Directory {
	
	Config config;
	Assignment assignment;
	SymbolHandler symbolHandler;
	FontRenderContext fontRenderContext;
	Encrypter encrypter;
	DordaFenGUI dordaFenGUI;
	VDMJInterface vdmjInterface;
	
	/**
	 * Reassigned by every constructor to the instance being built, so it refers to the latest
	 * Directory; null until one is constructed.
	 */
	public static Directory staticDirectory=null;
	
	public Directory(Config config, SymbolHandler symbolHandler, FontRenderContext fontRenderContext) {
		super();
		this.config = config;
		this.symbolHandler = symbolHandler;
		this.fontRenderContext = fontRenderContext;
		this.staticDirectory = this;
	}

	/**
	 * Delegates to the three-argument constructor, which registers this instance statically, and
	 * then stores the encrypter.
	 */
	public Directory(Config config, SymbolHandler symbolHandler, FontRenderContext fontRenderContext,
			Encrypter encrypter) {
		this(config, symbolHandler, fontRenderContext);
		this.setEncrypter(encrypter);
	}
	
	/**
	 * Returns null if no Directory has been constructed yet.
	 */
	public static Directory getDirectory() {
		return staticDirectory;
	}
	
	public Config getConfig() {
		return config;
	}

	public void setEncrypter(Encrypter encrypter) {
		this.encrypter = encrypter;
	}
		
	public void setVDMJInterface(VDMJInterface vdmjInterface) {
		this.vdmjInterface = vdmjInterface;
	}
	
	public VDMJInterface getVDMJInterface() {
		return vdmjInterface;
	}
	
	public Encrypter getEncrypter() {
		return encrypter;
	}
	
	public void setAssignment(Assignment a) {
		assignment = a;
	}
	
	public Assignment getAssignment() {
		return assignment;
	}

	public SymbolHandler getSymbolHandler() {
		return symbolHandler;
	}
	
	public FontRenderContext getFontRenderContext() {
		return fontRenderContext;
	}
	
	public void setGUI(DordaFenGUI gui) {
		dordaFenGUI = gui;
	}
	
	public DordaFenGUI getGUI() {
		return dordaFenGUI;
	}
}
