package fr.m6.m6replay.plugin.krux;

import fr.m6.m6replay.analytics.krux.KruxTaggingPlan$$MemberInjector;

import toothpick.MemberInjector;
import toothpick.registries.memberinjector.AbstractMemberInjectorRegistry;

public final class MemberInjectorRegistry extends AbstractMemberInjectorRegistry
{
  public MemberInjectorRegistry()
  {
    addChildRegistry(new fr.m6.m6replay.lib.MemberInjectorRegistry());
  }

  public <T> MemberInjector<T> getMemberInjector(Class<T> key)
  {
    String keyName = key.getName();
    // Masking with 0 always yields 0, so the child branch below is never taken and every key
    // reaches bucket 0.
    int index = keyName.hashCode() & 0;
    if (index != 0)
    {
      return getMemberInjectorInChildrenRegistries(key);
    }
    else switch(keyName.hashCode())
    {
      default:
        return getMemberInjectorBucket0(key, keyName);
    }
  }

  private <T> MemberInjector<T> getMemberInjectorBucket0(Class<T> key, String keyName)
  {
    int index = -1;
    switch(keyName.hashCode())
    {
      case -993393549:
        // Equal hash codes don't prove equal names, so the full name is checked.
        if (keyName.equals("fr.m6.m6replay.analytics.krux.KruxTaggingPlan"))
        {
          index = 0;
        }
        break;
      default:
    }
    switch(index)
    {
      case 0:
        return (MemberInjector<T>) new KruxTaggingPlan$$MemberInjector();
      default:
        // Any other name falls back to the child registries.
        return getMemberInjectorInChildrenRegistries(key);
    }
  }
}
