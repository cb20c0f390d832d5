/*
 * Turns configured tool factories into named tools and hands them out through per-request
 * contexts. init() sorts each factory by kind: singleton tools are created once and shared,
 * non-singleton factories are kept by tool name, and runtime tool-set factories are kept by
 * factory name. Each getContext() call builds a new context that first creates a tool set from
 * every runtime factory, then creates non-singleton and runtime tools on their first pull and
 * caches them for that context only.
 */
package com.mivaro.app.mwbops.biz.common.service.pull.impl;

import com.mivaro.app.mwbops.biz.common.service.AbstractService;
import com.mivaro.app.mwbops.biz.common.service.pull.PullContext;
import com.mivaro.app.mwbops.biz.common.service.pull.PullService;
import com.mivaro.app.mwbops.biz.common.service.pull.RuntimeToolSetFactory;
import com.mivaro.app.mwbops.biz.common.service.pull.ToolFactory;
import com.mivaro.app.mwbops.biz.common.service.pull.ToolNameAware;
import com.mivaro.app.mwbops.biz.common.service.pull.ToolSetFactory;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * 按名字保存工具工厂的PullService<br>
 * ToolFactory的工具以工厂名取得，ToolSetFactory和RuntimeToolSetFactory的工具以其自身的名字取得；
 * singleton工具只创建一次，其它工具和RuntimeToolSetFactory的工具集在每个上下文中创建一次。
 */
public class PullServiceImpl extends AbstractService implements PullService {

	/**
	 * Replaced by setToolFactories before init; when two factories yield the same tool name, the
	 * later entry overwrites the earlier one.
	 */
	private Map<String, Object> toolFactories = new LinkedHashMap<String, Object>();

	/** 工具名 -> singleton工具 */
	private final Map<String, Object> singletons = new HashMap<String, Object>();

	/** 工具名 -> 非singleton工具的工厂 */
	private final Map<String, Object> prototypes = new HashMap<String, Object>();

	/** 工厂名 -> RuntimeToolSetFactory */
	private final Map<String, RuntimeToolSetFactory> runtimeFactories = new LinkedHashMap<String, RuntimeToolSetFactory>();

	public void setToolFactories(Map<String, Object> toolFactories) {
		this.toolFactories = toolFactories;
	}

	@Override
	protected void init() throws Exception {
		for (Map.Entry<String, Object> entry : toolFactories.entrySet()) {
			String name = entry.getKey();
			Object factory = entry.getValue();
			// The factory learns its map key before any tool is created from it.
			if (factory instanceof ToolNameAware) {
				((ToolNameAware) factory).setToolName(name);
			}
			if (factory instanceof ToolFactory) {
				ToolFactory toolFactory = (ToolFactory) factory;
				if (toolFactory.isSingleton()) {
					// Singleton tools are created during init, so a factory that throws here makes
					// init fail.
					singletons.put(name, toolFactory.createTool());
				} else {
					prototypes.put(name, toolFactory);
				}
			} else if (factory instanceof ToolSetFactory) {
				ToolSetFactory toolSetFactory = (ToolSetFactory) factory;
				// A set factory adds one entry per tool name it reports, not one under its own
				// key; e.g. names a and b give tools a and b.
				for (String toolName : toolSetFactory.getToolNames()) {
					if (toolSetFactory.isSingleton()) {
						singletons.put(toolName, toolSetFactory.createTool(toolName));
					} else {
						prototypes.put(toolName, toolSetFactory);
					}
				}
			} else if (factory instanceof RuntimeToolSetFactory) {
				// Tool names of a runtime factory are only known per context, from the tool set
				// created there.
				runtimeFactories.put(name, (RuntimeToolSetFactory) factory);
			} else {
				// Any other value makes init fail, naming the offending entry.
				throw new IllegalArgumentException("Not a tool factory: " + name + "=" + factory);
			}
		}
		super.init();
	}

	@Override
	public PullContext getContext() {
		return new PullContextImpl();
	}

	@Override
	public Map<String, Object> getTools() {
		// Builds a new context, so each call creates fresh non-singleton and runtime tools.
		return getContext().getTools();
	}

	/**
	 * 一次请求的PullContext
	 */
	private class PullContextImpl implements PullContext {

		/**
		 * Tools created in this context; a null result is cached as well, since containsKey is the
		 * guard.
		 */
		private final Map<String, Object> tools = new HashMap<String, Object>();

		/** 工具名 -> 本上下文中RuntimeToolSetFactory的工具集 */
		private final Map<String, Object> runtimeToolSets = new HashMap<String, Object>();

		/** 工具名 -> 其RuntimeToolSetFactory */
		private final Map<String, RuntimeToolSetFactory> runtimeTools = new HashMap<String, RuntimeToolSetFactory>();

		private PullContextImpl() {
			for (RuntimeToolSetFactory factory : runtimeFactories.values()) {
				// A null name makes create build the tool set; this happens for every runtime
				// factory in each new context, even if none of its tools is pulled.
				Object toolSet = create(factory, null, null);
				for (String toolName : factory.getToolNames(toolSet)) {
					// If two runtime factories report the same tool name, the later one in
					// runtimeFactories order wins.
					runtimeToolSets.put(toolName, toolSet);
					runtimeTools.put(toolName, factory);
				}
			}
		}

		@Override
		public Object pull(String identifier) {
			// Singletons are checked first, so a singleton hides a non-singleton or runtime tool
			// of the same name.
			if (singletons.containsKey(identifier)) {
				return singletons.get(identifier);
			}
			// An unknown identifier is never stored, so pull returns null for it.
			if (!tools.containsKey(identifier)) {
				if (prototypes.containsKey(identifier)) {
					tools.put(identifier, create(prototypes.get(identifier), identifier, null));
				} else if (runtimeTools.containsKey(identifier)) {
					tools.put(identifier, create(runtimeTools.get(identifier), identifier, runtimeToolSets.get(identifier)));
				}
			}
			return tools.get(identifier);
		}

		@Override
		public Set<String> getToolNames() {
			// Union of the three name sets, rebuilt on each call and returned read-only.
			Set<String> names = new HashSet<String>(singletons.keySet());
			names.addAll(prototypes.keySet());
			names.addAll(runtimeTools.keySet());
			return Collections.unmodifiableSet(names);
		}

		@Override
		public Map<String, Object> getTools() {
			Map<String, Object> all = new HashMap<String, Object>();
			for (String name : getToolNames()) {
				// Pulls every tool, so this creates all non-singleton and runtime tools of the
				// context at once.
				all.put(name, pull(name));
			}
			return Collections.unmodifiableMap(all);
		}

		/**
		 * 用工厂创建工具；RuntimeToolSetFactory在name为null时创建工具集
		 */
		private Object create(Object factory, String name, Object toolSet) {
			// ToolFactory and ToolSetFactory are tested before the runtime cast, so only runtime
			// factories reach the name test; e.g. (runtime, null, null) makes a tool set and
			// (runtime, "x", set) makes tool x from that set.
			try {
				if (factory instanceof ToolFactory) {
					return ((ToolFactory) factory).createTool();
				} else if (factory instanceof ToolSetFactory) {
					return ((ToolSetFactory) factory).createTool(name);
				} else if (null == name) {
					return ((RuntimeToolSetFactory) factory).createToolSet();
				}
				return ((RuntimeToolSetFactory) factory).createTool(toolSet, name);
			} catch (Exception e) {
				// Any creation failure, checked or not, becomes IllegalStateException carrying the
				// tool name, which is null when a tool set was being created.
				throw new IllegalStateException("Failed to create tool: " + name, e);
			}
		}
	}
}
